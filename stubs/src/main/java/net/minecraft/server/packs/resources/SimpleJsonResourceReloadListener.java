// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private static final String SUFFIX = ".json";

    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);

    /** Parses data/<ns>/<directory>/<path>.json as ns:path (unreadable files are logged and left out), then applies all. */
    @Override
    public void reloadNow(ResourceManager manager) {
        // Reading and applying both run at once on the calling thread here, with an inert
        // profiler, whereas Minecraft parses in a prepare step off the main thread and calls
        // m_5787_ later with the reload's profiler.
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        manager.listResources(directory, SUFFIX).forEach((id, file) -> {
            String path = id.m_135815_();
            ResourceLocation key = new ResourceLocation(id.m_135827_(), path.substring(directory.length() + 1, path.length() - SUFFIX.length()));
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json != null) files.put(key, json);
                else LOGGER.error("Data file {} is empty", id);
            } catch (IOException | JsonParseException e) {
                LOGGER.error("Unreadable data file {}", id, e);
            }
        });
        m_5787_(files, manager, ProfilerFiller.EMPTY);
    }
}
