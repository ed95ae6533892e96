/*
 * Checks the mod's structures by generating them on the host's flat terrain and then reading back
 * blocks and spawned mobs. Each site is placed through StructureInspector, which reports a status
 * and the box its pieces cover. Blocks are then searched inside that box, and mobs inside it
 * widened by 8. Other tests build starts by hand and place them chunk by chunk with place(). They
 * cover config switches, water sites, a plain villager spawn, and pieces that are saved, reloaded
 * and placed again.
 */
package com.dralanor.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.DralaNor;
import com.dralanor.config.DralanorConfig;
import com.dralanor.example.DralanorHost;
import com.dralanor.gametest.StructureInspector;
import com.dralanor.gametest.StructureInspector.Status;
import com.dralanor.gametest.StructureSite;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The 12 structures generate on the host's flat terrain through Structure.generate and the start's placing. */
class StructuresTest {
    // id, signature block, then the entity of each spawn the structure json (or the station) lets out.
    private static final String[][] SITES = {
        {"mob_station", "dralanor:mob_healer", "minecraft:villager"},
        {"trainer_camp", "minecraft:campfire", "dralanor:trainer"},
        {"trainer_village", "minecraft:bell", "dralanor:trainer", "dralanor:trainer"},
        {"champion_arena", "dralanor:battle_arena", "dralanor:trainer"},
        {"abandoned_laboratory", "dralanor:research_table"},
        {"wild_capture_site", "minecraft:hay_block", "minecraft:cow", "minecraft:cow", "minecraft:pig"},
        {"mob_sanctuary", "dralanor:mob_healer", "minecraft:villager"},
        {"mob_research_facility", "dralanor:mob_analyzer", "dralanor:trainer"},
        {"ancient_catcher_temple", "minecraft:gold_block"},
        {"nether_training_fortress", "minecraft:nether_brick_fence", "dralanor:trainer"},
        {"end_champion_citadel", "minecraft:purpur_block", "dralanor:trainer"},
        {"grunt_hideout", "minecraft:red_nether_bricks", "dralanor:grunt", "dralanor:grunt", "dralanor:grunt", "dralanor:grunt"},
    };

    /**
     * Each test gets its own host; its level serves as the overworld for every site except the
     * nether one.
     */
    private final DralanorHost host = DralanorHost.start();
    /**
     * The config is shared across hosts, so resetConfig restores the three settings the tests
     * change.
     */
    private final DralanorConfig.Server config = DralanorConfig.SERVER;

    @AfterEach
    void resetConfig() {
        config.disabledStructures.set(config.disabledStructures.getDefault());
        // The station switch is restored to true rather than to a read default.
        config.mobStationsEnabled.set(true);
        config.blueprintStructureChance.set(config.blueprintStructureChance.getDefault());
        host.stop();
    }

    /**
     * Only ids that start with "nether_" are placed in the nether level; in SITES that is just
     * nether_training_fortress.
     */
    private ServerLevel levelFor(String id) {
        return id.startsWith("nether_") ? host.server.m_129880_(Level.f_46429_) : host.level;
    }

    /**
     * Max corners get +1 because the box is block-inclusive, and the 8-block margin catches mobs
     * that stepped out. Sorted ids let the caller compare repeated entries, such as four grunts,
     * as a multiset.
     */
    private static List<String> spawned(ServerLevel level, BoundingBox box) {
        AABB area = new AABB(box.m_162395_(), box.m_162396_(), box.m_162398_(), box.m_162399_() + 1,
                box.m_162400_() + 1, box.m_162401_() + 1).m_82400_(8);
        List<String> ids = new ArrayList<>();
        for (Mob mob : level.m_45976_(Mob.class, area)) {
            ids.add(EntityType.m_20613_(mob.m_6095_()).toString());
            // Every villager found near a site's pieces must be a Mob Doctor, which ties station
            // villagers to the doctor profession.
            if (mob instanceof Villager v) assertTrue(DoctorService.isDoctor(v), "structure villagers are Mob Doctors");
        }
        return ids.stream().sorted().toList();
    }

    /**
     * Scans every block in the inclusive box and returns on the first match, so the cost grows
     * with the box's volume.
     */
    private static boolean contains(ServerLevel level, BoundingBox box, String blockId) {
        Block block = Registry.f_122824_.get(new ResourceLocation(blockId));
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(box.m_162395_(), box.m_162396_(), box.m_162398_()),
                new BlockPos(box.m_162399_(), box.m_162400_(), box.m_162401_()))) {
            if (level.m_8055_(pos).m_60713_(block)) return true;
        }
        return false;
    }

    @Test
    void eachStructurePlacesItsSignatureBlockAndSpawns() {
        // Sites sit 320 blocks apart along x, starting at 400, so one site's box and its 8-block
        // mob search never reach the next; the twelfth site (i = 11) lands at x 3920.
        for (int i = 0; i < SITES.length; i++) {
            String id = SITES[i][0];
            // The inspector gets the level returned by levelFor, so the nether site is generated
            // in the nether.
            ServerLevel level = levelFor(id);
            StructureInspector.Result r = StructureInspector.placeAndInspect(level, DralaNor.id(id),
                    new BlockPos(400 + i * 320, DralanorHost.SURFACE, 400));
            assertEquals(Status.PLACED, r.status(), id);
            assertTrue(r.report().ok(), id + ": " + r.report().summary());
            assertTrue(contains(level, r.pieces(), SITES[i][1]), id + " lacks " + SITES[i][1]);
            // The expected mobs are the entries of the row from index 2 on, sorted the same way as
            // spawned(); rows with only two entries expect no mobs.
            assertEquals(List.of(SITES[i]).subList(2, SITES[i].length).stream().sorted().toList(),
                    spawned(level, r.pieces()), id + " spawns");
        }
    }

    @Test
    void configTurnsStructuresOff() {
        // trainer_camp is turned off by its own id and mob_station by the separate station switch;
        // both must then report no valid spot.
        config.disabledStructures.set(List.of("trainer_camp"));
        config.mobStationsEnabled.set(false);
        BlockPos at = new BlockPos(800, DralanorHost.SURFACE, 800);
        for (String id : List.of("trainer_camp", "mob_station")) {
            assertEquals(Status.NO_VALID_SPOT, StructureInspector.placeAndInspect(host.level, DralaNor.id(id), at).status(), id);
        }
        // A blueprint chance of 0 stops grunt_hideout as well, and the empty 64-block search shows
        // it spawned nothing either.
        config.blueprintStructureChance.set(0.0);
        assertEquals(Status.NO_VALID_SPOT, StructureInspector.placeAndInspect(host.level, DralaNor.id("grunt_hideout"), at).status());
        assertTrue(host.level.m_45976_(Mob.class, new AABB(at).m_82400_(64)).isEmpty(), "nothing spawned");
        // With the chance at 1 and the disabled list empty, trainer_camp places at the same spot,
        // so the refusals came from config and not from the site.
        config.blueprintStructureChance.set(1.0);
        config.disabledStructures.set(List.of());
        assertEquals(Status.PLACED, StructureInspector.placeAndInspect(host.level, DralaNor.id("trainer_camp"), at).status());
    }

    @Test
    void aWaterSurfaceIsNoSite() {
        // Stone under three blocks of water, as a lake or the sea.
        List<BlockState> layers = new ArrayList<>(Collections.nCopies(120, Blocks.f_50069_.m_49966_()));
        layers.addAll(Collections.nCopies(3, Blocks.WATER.m_49966_()));
        // Builds a separate level from the layers above: 120 stone, then 3 water on top.
        ServerLevel lake = new ServerLevel(host.server, Level.f_46428_, 0L, layers);
        BlockPos start = new BlockPos(3, 70, 5);
        // landSpot gives back the start unchanged when it finds no dry ground nearby.
        assertEquals(start, StructureSite.landSpot(lake, start), "no dry spot near start");
        Structure station = Registry.byKey(Registry.f_235725_).get(DralaNor.id("mob_station"));
        // Generating the station straight over the lake must give a start that is not valid, so
        // nothing is placed on water.
        assertFalse(station.m_226596_(host.server.m_206579_(), lake.m_7726_().m_8481_(), null, lake.m_7726_().m_214994_(),
                lake.m_215082_(), 0L, new ChunkPos(0, 0), 0, lake, b -> true).m_73603_(), "no station on water");
    }

    @Test
    void aVillagerSpawnByItsIdStaysAPlainVillager() {
        // Parses the structure from JSON through its codec; the single mob spawn names the plain
        // villager id, and the error handler is a no-op.
        BlueprintStructure sanctuary = BlueprintStructure.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"biomes\": \"#minecraft:is_overworld\", \"spawn_overrides\": {}, \"step\": \"surface_structures\","
                + " \"config_key\": \"mob_sanctuary\", \"parts\": [{\"blueprint\": \"mob_sanctuary\"}],"
                + " \"spawns\": [{\"type\": \"mob\", \"value\": \"minecraft:villager\", \"offset\": [0, 1, 1]}]}"))
                .getOrThrow(false, e -> { });
        // Chunk -40 keeps this structure well away from the spawn area at the origin.
        StructureStart start = sanctuary.m_226596_(host.server.m_206579_(), host.level.m_7726_().m_8481_(), null,
                host.level.m_7726_().m_214994_(), host.level.m_215082_(), 0L, new ChunkPos(-40, 0), 0, host.level, b -> true);
        place(start);
        BoundingBox box = start.m_73601_();
        List<Villager> villagers = host.level.m_45976_(Villager.class, new AABB(box.m_162395_(), box.m_162396_(),
                box.m_162398_(), box.m_162399_() + 1, box.m_162400_() + 1, box.m_162401_() + 1).m_82400_(8));
        assertEquals(1, villagers.size());
        // A villager spawned by id stays a plain villager, unlike the doctors that spawned()
        // expects at stations.
        assertFalse(DoctorService.isDoctor(villagers.get(0)));
    }

    @Test
    void savedPiecesReloadAndNeverSpawnTwice() {
        int x = 0;
        for (String id : List.of("mob_station", "grunt_hideout")) {
            Structure structure = Registry.byKey(Registry.f_235725_).get(DralaNor.id(id));
            // x += 40 puts the two structures at chunks 40 and 80, so their spawns do not mix.
            ChunkPos chunk = new ChunkPos(x += 40, 0);
            StructureStart start = structure.m_226596_(host.server.m_206579_(), host.level.m_7726_().m_8481_(), null,
                    host.level.m_7726_().m_214994_(), host.level.m_215082_(), 0L, chunk, 0, host.level, b -> true);
            place(start);
            BoundingBox box = start.m_73602_().get(0).m_73547_();
            List<String> before = spawned(host.level, box);
            // The first placement has to spawn something, or the reload comparison below would
            // pass on empty lists.
            assertTrue(!before.isEmpty(), id + " spawned");
            // Each piece saved as a chunk would save it, then loaded by its registered piece type.
            StructurePieceSerializationContext context = new StructurePieceSerializationContext(host.server.m_206579_());
            List<StructurePiece> loaded = new ArrayList<>();
            for (StructurePiece piece : start.m_73602_()) {
                // Each piece is written to a tag, then rebuilt by the piece type registered under
                // the tag's "id".
                CompoundTag tag = piece.createTag(context);
                loaded.add(Registry.byKey(Registry.f_122842_).get(new ResourceLocation(tag.m_128461_("id"))).load(context, tag));
                // The reloaded piece must write the same tag again, so no saved field is lost on
                // the way.
                assertEquals(tag, loaded.get(loaded.size() - 1).createTag(context), id + " round trip");
            }
            // Places a new start made from the reloaded pieces over the same chunks a second time.
            place(new StructureStart(structure, chunk, 0, new PiecesContainer(loaded)));
            assertEquals(box, loaded.get(0).m_73547_(), id + " keeps its settled box");
            // The mob list must match the first placement exactly, so the reloaded pieces add no
            // second set of spawns.
            assertEquals(before, spawned(host.level, box), id + " spawned again after reload");
        }
    }

    /**
     * Places a start one chunk at a time over every chunk its box covers in x and z. Each call
     * gets a box spanning that chunk's columns and the level's full height.
     */
    private void place(StructureStart start) {
        BoundingBox box = start.m_73601_();
        ChunkPos.m_45599_(new ChunkPos(new BlockPos(box.m_162395_(), 0, box.m_162398_())),
                new ChunkPos(new BlockPos(box.m_162399_(), 0, box.m_162401_()))).forEach(cp ->
                start.m_226850_(host.level, host.level.m_215010_(), host.level.m_7726_().m_8481_(), host.level.m_213780_(),
                        new BoundingBox(cp.m_45604_(), host.level.m_141937_(), cp.m_45605_(), cp.m_45608_(),
                                host.level.m_151558_(), cp.m_45609_()), cp));
    }
}
