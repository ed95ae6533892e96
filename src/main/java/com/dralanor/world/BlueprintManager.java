/*
 * Rebuilds the blueprint map each time data resources reload, swapping in a new map at the end.
 * Each file must hold a "blueprint" object, which Blueprint.parse converts. A file that throws a
 * runtime exception is logged and skipped, so one bad file does not stop the others from loading.
 * The static get reads the current map through the shared instance.
 */
package com.dralanor.world;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.dralanor.DralaNor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads structure blueprints from datapacks at
 * data/&lt;ns&gt;/dralanor_blueprints/&lt;name&gt;.json. Every blueprint is indexed
 * by its full id; those in the 'dralanor' namespace are also indexed by the bare name.
 */
public final class BlueprintManager extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Until the first reload runs, the map is empty and get returns null for every id.
     */
    public static final BlueprintManager INSTANCE = new BlueprintManager();

    private Map<String, Blueprint> blueprints = Map.of();

    private BlueprintManager() {
        super(GSON, "dralanor_blueprints");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager,
                         ProfilerFiller profiler) {
        Map<String, Blueprint> loaded = new HashMap<>();
        files.forEach((id, json) -> {
            try {
                Blueprint bp = Blueprint.parse(GsonHelper.m_13918_(json, "blueprint"));
                loaded.put(id.toString(), bp);
                if (id.m_135827_().equals("dralanor")) {
                    // Bare names hold no colon, so they cannot clash with full ids: dralanor:camp
                    // is stored as both "dralanor:camp" and "camp".
                    loaded.putIfAbsent(id.m_135815_(), bp);
                }
            } catch (RuntimeException e) {
                DralaNor.LOGGER.error("Invalid Dralanor blueprint {}: {}", id, e.getMessage());
            }
        });
        // The map is built aside and replaced in one assignment, so a reload also drops blueprints
        // whose files are gone.
        blueprints = loaded;
        // The count is of files found, including ones that failed to parse, so it can exceed the
        // number of usable blueprints.
        DralaNor.LOGGER.info("Loaded {} Dralanor blueprints", files.size());
    }

    @Nullable
    public static Blueprint get(String id) {
        return INSTANCE.blueprints.get(id);
    }
}
