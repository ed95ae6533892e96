// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.tags;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The data reload's tag part: data/<ns>/tags/<kind>/<path>.json ({"values": [id or #tag, ...]})
 * becomes the tag ns:path of that registry, added to the members it already has. Unknown ids are
 * left out (logged).
 */
public class TagManager implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagManager.class);

    @Override
    public void reloadNow(ResourceManager manager) {
        load(manager, "tags/blocks", Registry.byKey(Registry.f_122901_));
        load(manager, "tags/items", Registry.byKey(Registry.f_122904_));
        load(manager, "tags/entity_types", Registry.byKey(Registry.f_122903_));
        load(manager, "tags/fluids", Registry.byKey(Registry.FLUID_KEY));
    }

    private static <T> void load(ResourceManager manager, String folder, Registry<T> registry) {
        Map<ResourceLocation, JsonArray> files = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Path> e : manager.listResources(folder, ".json").entrySet()) {
            String path = e.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(e.getKey().m_135827_(), path.substring(folder.length() + 1, path.length() - 5));
            try (Reader reader = Files.newBufferedReader(e.getValue())) {
                files.put(id, JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values"));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        for (ResourceLocation id : new ArrayList<>(files.keySet())) resolve(registry, id, files);
    }

    /** A tag's members, its file's #references resolved first; a tag without a file (or being resolved) keeps what it has. */
    private static <T> Set<T> resolve(Registry<T> registry, ResourceLocation id, Map<ResourceLocation, JsonArray> files) {
        TagKey<T> tag = TagKey.m_203882_(registry.key(), id);
        JsonArray values = files.remove(id);
        if (values == null) return registry.tagValues(tag);
        Set<T> members = new LinkedHashSet<>(registry.tagValues(tag));
        for (JsonElement value : values) {
            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (entry.startsWith("#")) {
                members.addAll(resolve(registry, new ResourceLocation(entry.substring(1)), files));
            } else if (registry.containsKey(new ResourceLocation(entry))) {
                members.add(registry.get(new ResourceLocation(entry)));
            } else {
                LOGGER.debug("Tag {} names {}, which is not registered here", id, entry);
            }
        }
        registry.bindTag(tag, members);
        return members;
    }
}
