/*
 * Builds the mod's structures and structure sets from JSON files bundled on the classpath rather
 * than from datapacks. A static block walks the fixed id list and adds one deferred supplier per
 * id to each of the two registers. The suppliers call decode only when the registers run them, so
 * a missing or invalid file surfaces then and not when the class loads. decode reads the file as
 * UTF-8, parses it as JSON and runs it through the given codec with registry ops built over the
 * built-in registries.
 */
package com.dralanor.registry;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dralanor.DralaNor;
import com.dralanor.world.BlueprintStructure;
import com.dralanor.world.MobStationStructure;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.data.BuiltinRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraftforge.registries.DeferredRegister;

/**
 * Parses the bundled worldgen jsons straight into the registries, registering
 * a Structure and a StructureSet for every id.
 */
public final class ModWorldgen {

    /**
     * Every id needs both structure/<id>.json and structure_set/<id>.json under
     * /data/dralanor/worldgen on the classpath.
     */
    public static final List<String> STRUCTURE_IDS = List.of(
            "mob_station",
            "trainer_camp", "trainer_village", "champion_arena",
            "abandoned_laboratory", "wild_capture_site", "mob_sanctuary",
            "mob_research_facility", "ancient_catcher_temple",
            "nether_training_fortress", "end_champion_citadel",
            "grunt_hideout");

    public static final DeferredRegister<Structure> STRUCTURES =
            DeferredRegister.create(Registry.f_235725_, "dralanor");
    public static final DeferredRegister<StructureSet> STRUCTURE_SETS =
            DeferredRegister.create(Registry.f_211073_, "dralanor");

    static {
        for (String id : STRUCTURE_IDS) {
            // Only mob_station has its own codec; every other id is decoded with
            // BlueprintStructure's codec, so an id needing a different structure type needs its
            // own branch here.
            Codec<? extends Structure> codec = id.equals("mob_station")
                    ? MobStationStructure.CODEC : BlueprintStructure.CODEC;
            STRUCTURES.register(id, () -> decode("structure", id, codec));
            STRUCTURE_SETS.register(id, () -> decode("structure_set", id, StructureSet.f_210001_));
        }
    }

    private ModWorldgen() {}

    /**
     * Never returns null: an absent file throws IllegalStateException, a codec rejection is logged
     * and then thrown, and a read or close IOException is rethrown wrapped as
     * UncheckedIOException.
     */
    private static <T> T decode(String folder, String id, Codec<T> codec) {
        String path = "/data/dralanor/worldgen/" + folder + "/" + id + ".json";
        try (InputStream in = ModWorldgen.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing " + path);
            JsonElement json = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8));
            // The error consumer runs before getOrThrow throws, so the log line names the folder
            // and id of the bad file alongside the codec's message.
            return codec.parse(RegistryOps.m_206821_(JsonOps.INSTANCE, BuiltinRegistries.f_206379_), json)
                    .getOrThrow(false, error ->
                            DralaNor.LOGGER.error("Invalid built-in {} {}: {}", folder, id, error));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
