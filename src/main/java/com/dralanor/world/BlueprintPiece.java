package com.dralanor.world;

import com.dralanor.entity.trainer.GruntEntity;
import com.dralanor.entity.trainer.GruntRank;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModStructures;
import com.dralanor.registry.ModVillagers;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * One blueprint, placed as a single structure piece together with the mobs that spawn in it.
 *
 * A surface piece is levelled onto the land under its footprint; any other piece is
 * placed as it is and only gets foundation columns under the blocks of its floor row.
 */
public class BlueprintPiece extends StructurePiece {

    /**
     * Looked up in BlueprintManager again at every placement; if it is no longer loaded, the piece
     * places nothing.
     */
    private final String blueprintId;
    /** Surface rooms are levelled onto the land; other rooms are left where they are. */
    private final boolean surface;
    /** Half the blueprint's footprint, used to turn blueprint offsets into local coordinates. */
    private final int halfW, halfD;
    /**
     * The box starts at groundY + yOffset, so the ground row is local y = -yOffset; with yOffset
     * -3 the ground row is local y 3.
     */
    private final int yOffset;
    /** Mobs, trainers, and grunts waiting to be let out. */
    private final List<BlueprintStructure.Spawn> spawns;
    /** The mobs already out — a bit per spawn — so there is never a second squad. */
    private int spawnedMask;

    public BlueprintPiece(String blueprintId, Blueprint bp, int centerX, int groundY,
            int centerZ, Direction orientation, boolean surface,
            List<BlueprintStructure.Spawn> spawns) {
        super(ModStructures.BLUEPRINT_PIECE.get(), 0,
                makeBox(bp, centerX, groundY, centerZ, orientation));
        // Set before any local coordinate is turned into a world position, since that mapping
        // depends on it.
        this.m_73519_(orientation);
        this.blueprintId = blueprintId;
        this.surface = surface;
        this.halfW = bp.halfWidth();
        this.halfD = bp.halfDepth();
        this.yOffset = bp.yOffset();
        // Copied so that a change to the caller's list cannot shift which bit of spawnedMask
        // belongs to which spawn.
        this.spawns = List.copyOf(spawns);
    }

    /**
     * East and west facings swap width and depth. With width 9, depth 5, halves 4 and 2, centre
     * (100, 200) facing east, the box spans x 98..102 and z 196..204. A height of 0 still gives a
     * box one block tall.
     */
    private static BoundingBox makeBox(Blueprint bp, int cx, int groundY, int cz, Direction orientation) {
        boolean swap = orientation.m_122434_() == Direction.Axis.X;
        int sizeX = swap ? bp.depth() : bp.width();
        int sizeZ = swap ? bp.width() : bp.depth();
        int minX = cx - (swap ? bp.halfDepth() : bp.halfWidth());
        int minZ = cz - (swap ? bp.halfWidth() : bp.halfDepth());
        int minY = groundY + bp.yOffset();
        return new BoundingBox(minX, minY, minZ,
                minX + sizeX - 1, minY + Math.max(1, bp.height()) - 1, minZ + sizeZ - 1);
    }

    public BlueprintPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(ModStructures.BLUEPRINT_PIECE.get(), tag);
        this.blueprintId = tag.m_128461_("Blueprint");
        this.surface = tag.m_128471_("Surface");
        this.halfW = tag.m_128451_("HalfW");
        this.halfD = tag.m_128451_("HalfD");
        this.yOffset = tag.m_128451_("YOffset");
        // Restored so that a reloaded piece never lets out its spawns a second time.
        this.spawnedMask = tag.m_128451_("Spawned");
        List<BlueprintStructure.Spawn> list = new java.util.ArrayList<>();
        for (net.minecraft.nbt.Tag t : tag.m_128437_("Spawns", 10)) {
            CompoundTag c = (CompoundTag) t;
            // The part index is not saved, because it only chose spawns before the piece was
            // built, so 0 is read back.
            list.add(new BlueprintStructure.Spawn(c.m_128461_("Type"), c.m_128461_("Value"),
                    net.minecraft.nbt.NbtUtils.m_129239_(c.m_128469_("Offset")), c.m_128451_("Count"), 0));
        }
        this.spawns = List.copyOf(list);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        // These keys must match the ones read in the loading constructor, or saved pieces lose
        // that field.
        tag.m_128359_("Blueprint", this.blueprintId);
        tag.m_128379_("Surface", this.surface);
        tag.m_128405_("HalfW", this.halfW);
        tag.m_128405_("HalfD", this.halfD);
        tag.m_128405_("YOffset", this.yOffset);
        tag.m_128405_("Spawned", this.spawnedMask);
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (BlueprintStructure.Spawn s : this.spawns) {
            CompoundTag c = new CompoundTag();
            c.m_128359_("Type", s.type());
            c.m_128359_("Value", s.value());
            c.m_128365_("Offset", net.minecraft.nbt.NbtUtils.m_129224_(s.offset()));
            c.m_128405_("Count", s.count());
            list.add(c);
        }
        tag.m_128365_("Spawns", list);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        Blueprint bp = BlueprintManager.get(blueprintId);
        // A missing blueprint skips placing and spawning alike, and leaves the spawned mask
        // unchanged.
        if (bp == null) return;

        // Local coordinates start at the blueprint's corner; the ground row is local
        // y = -yOffset.
        final BlockState air = Blocks.f_50016_.m_49966_();
        final int ground = -yOffset;

        // Clear the room up to its top row; a surface room is cleared only from the
        // ground row up, so the land below is left for the levelling pass.
        int clearFrom = surface ? ground : 0;
        // Local coordinates, clipped to the chunk box being generated.
        m_73441_(level, box, 0, clearFrom, 0, bp.width() - 1, bp.height() - 1, bp.depth() - 1, air, air, false);

        // A foundation set in the blueprint wins; otherwise surface and other pieces each get
        // their own default.
        BlockState foundation = bp.foundation() != null ? bp.foundation()
                : (surface ? Blocks.f_50493_.m_49966_() : Blocks.f_50069_.m_49966_());
        if (surface) {
            // Levelling runs before the steps, so the blueprint's own blocks overwrite the filled
            // ground.
            levelFootprint(level, bp, box, ground, foundation);
        }

        for (Blueprint.Step step : bp.steps()) {
            // Offsets are centred on the part: with halfW 4 and yOffset -2, offset (-4, 0, z)
            // lands at local x 0, y 2.
            int lx = step.offset().m_123341_() + halfW;
            int ly = step.offset().m_123342_() - yOffset;
            int lz = step.offset().m_123343_() + halfD;

            // Blocks and loot are only placed inside the chunk box being generated.
            m_73434_(level, step.state(), lx, ly, lz, box);
            BlockPos world = m_163582_(lx, ly, lz);
            if (step.lootTable() != null && box.m_71051_(world)) {
                net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity.m_222766_(
                        level, random, world, step.lootTable());
            }

            // A solid, dry block in the bottom row gets a column of foundation beneath it.
            if (ly == 0 && !step.state().m_60795_() && step.state().m_60819_().m_76178_()) {
                // Capped at 96 blocks; the column stops at the first cell that already has
                // something to stand on.
                fillDown(level, foundation, lx, -1, lz, box, 96);
            }
        }

        // The mobs go in last, once the room's own floor is underneath them — and only
        // once: the mask records each spawn that has already been let out.
        for (int i = 0; i < spawns.size(); i++) {
            if ((spawnedMask & (1 << i)) != 0) continue;
            BlueprintStructure.Spawn spawn = spawns.get(i);
            BlockPos pos = m_163582_(spawn.offset().m_123341_() + halfW,
                    spawn.offset().m_123342_() + ground,
                    spawn.offset().m_123343_() + halfD);
            // Only the chunk that contains the spawn position lets it out; other chunks skip it
            // without setting its bit.
            if (!box.m_71051_(pos)) continue;
            // A surface spawn outside the room's own footprint stands on the land itself.
            BoundingBox own = m_73547_();
            if (surface && (pos.m_123341_() < own.m_162395_() || pos.m_123341_() > own.m_162399_()
                    || pos.m_123343_() < own.m_162398_() || pos.m_123343_() > own.m_162401_())) {
                pos = new BlockPos(pos.m_123341_(),
                        level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                pos.m_123341_(), pos.m_123343_()),
                        pos.m_123343_());
            }
            // The bit is set before any mob is created, so a spawn whose mobs find no room is
            // never tried again.
            spawnedMask |= 1 << i;

            // A count of zero or less still lets out one mob.
            for (int n = 0; n < Math.max(1, spawn.count()); n++) {
                spawn(level, random, spawn, pos);
            }
        }
    }

    /** Let one mob, trainer, grunt, or doctor out of the room. */
    private void spawn(WorldGenLevel level, RandomSource random, BlueprintStructure.Spawn spawn, BlockPos pos) {
        // Matched regardless of case; any other type is read as an entity id or a #tag.
        Entity entity = switch (spawn.type().toLowerCase(java.util.Locale.ROOT)) {
            case "trainer" -> {
                TrainerEntity t = ModEntities.TRAINER.get().m_20615_(level.m_6018_());
                if (t != null) t.presetFaction(pickFaction(spawn.value(), random));
                yield t;
            }
            case "grunt" -> {
                GruntEntity g = ModEntities.GRUNT.get().m_20615_(level.m_6018_());
                if (g != null) {
                    // Ranks are separated by "|", and each grunt picks its own rank, because
                    // spawn() runs once per count. Surrounding spaces are trimmed.
                    String[] ranks = spawn.value().isEmpty()
                            ? new String[]{"infantry"} : spawn.value().split("\\|");
                    g.presetRank(GruntRank.byId(ranks[random.m_188503_(ranks.length)].trim()));
                }
                yield g;
            }
            case "doctor" -> {
                // A plain villager; it becomes a Mob Doctor below.
                yield EntityType.f_20492_.m_20615_(level.m_6018_());
            }
            default -> pickEntity(spawn.value(), random, level);
        };
        if (entity == null) return;
        // Centred on the block with a random yaw.
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                random.m_188501_() * 360.0f, 0.0f);
        if (entity instanceof Mob mob) {
            mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.STRUCTURE, null, null);
            mob.m_21530_();
        }
        // Only a "doctor" spawn is made a Mob Doctor; a villager named by its id stays plain.
        if (entity instanceof Villager villager && spawn.type().equalsIgnoreCase("doctor")) {
            villager.m_34375_(villager.m_7141_().m_35565_(ModVillagers.MOB_DOCTOR.get()).m_35561_(2));
            villager.m_35546_(10);
        }
        // Only mobs are moved to a free spot; a mob with no room is dropped and never added to the
        // level.
        if (entity instanceof Mob freeMob && !moveToFreeSpot(level, freeMob, pos)) return;
        // Grunts pass the trainer check but are left out. Trainers settle where the free-spot
        // search left them, stamped with the current game time.
        if (entity instanceof TrainerEntity t && !(entity instanceof GruntEntity)) {
            t.settleAt(entity.m_20183_(), level.m_6018_().m_46467_());
        }
        level.m_47205_(entity);
    }

    /**
     * Levels a surface part's footprint: every column whose block under the ground row
     * needs filling gets a top block there (grass over dirt foundations) and foundation
     * below it.
     */
    private void levelFootprint(WorldGenLevel level, Blueprint bp, BoundingBox box,
            int ground, BlockState foundation) {
        BlockState top = foundation.m_60713_(Blocks.f_50493_) ? Blocks.f_50440_.m_49966_() : foundation;
        for (int lx = 0; lx < bp.width(); lx++) {
            for (int lz = 0; lz < bp.depth(); lz++) {
                BlockPos pos = m_163582_(lx, ground - 1, lz);
                // Columns in other chunks are left for those chunks' own pass.
                if (!box.m_71051_(pos)) continue;
                if (!needsFill(level, pos)) continue;
                m_73434_(level, top, lx, ground - 1, lz, box);
                // Capped at 64 blocks below the top block.
                fillDown(level, foundation, lx, ground - 2, lz, box, 64);
            }
        }
    }

    /**
     * Water, waterlogged blocks, replaceable blocks and shapes without collision all count as
     * gaps.
     */
    static boolean needsFill(WorldGenLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || !state.m_60819_().m_76178_()
                || state.m_60767_().m_76336_()  // replaceable material is not a foundation
                || state.m_60812_(level, pos).m_83281_();  // nothing to stand on
    }

    /** Lay a column of material down from a cell until it meets something solid. */
    private void fillDown(WorldGenLevel level, BlockState state, int lx, int fromLy, int lz, BoundingBox box, int maxDepth) {
        BlockPos.MutableBlockPos pos = m_163582_(lx, fromLy, lz);
        if (!box.m_71051_(pos)) return;
        // Never writes into the two lowest rows of the world; stops after maxDepth cells or at the
        // first cell that needs no fill.
        for (int depth = 0; depth < maxDepth && pos.m_123342_() > level.m_141937_() + 1; depth++) {
            if (!needsFill(level, pos)) return;
            // Flag 2 sends the change to clients without neighbour updates.
            level.m_7731_(pos, state, 2);
            pos.m_122173_(Direction.DOWN);
        }
    }

    /** Times a mob had to be lifted to find room. */
    public static final java.util.concurrent.atomic.AtomicInteger CLIMBS =
            new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Tries the spot and its eight neighbours, rising up to four blocks, until the mob fits.
     *
     * @return false when the mob could not be placed anywhere near this spot.
     */
    public static boolean moveToFreeSpot(WorldGenLevel level, Mob mob, BlockPos pos) {
        // Centre first, then the four sides, then the corners. All nine are tried at one height
        // before rising, for 45 tries in all.
        int[][] around = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};
        for (int dy = 0; dy <= 4; dy++) {
            for (int[] d : around) {
                mob.m_7678_(pos.m_123341_() + d[0] + 0.5, pos.m_123342_() + dy,
                        pos.m_123343_() + d[1] + 0.5, mob.m_146908_(), 0.0f);
                if (level.m_45786_(mob)) {
                    // Counts only rises; a sideways move at the spawn height is logged but not
                    // counted.
                    if (dy > 0) CLIMBS.incrementAndGet();
                    // Log any mob that had to move away from its spawn spot.
                    if (dy > 0 || d[0] != 0 || d[1] != 0) {
                        com.dralanor.DralaNor.LOGGER.debug("[structure] moved {} from {} to {} ({} at the spawn spot)",
                                mob.m_6095_().m_147048_(), pos.m_123344_(), mob.m_20183_().m_123344_(),
                                level.m_8055_(pos).m_60734_().m_49954_().getString());
                    }
                    return true;
                }
            }
        }
        // No free spot: put it back and leave it unspawned.
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, mob.m_146908_(), 0.0f);
        com.dralanor.DralaNor.LOGGER.debug("[structure] no room for {} near {}; not spawned",
                mob.m_6095_().m_147048_(), pos.m_123344_());
        return false;
    }

    private static TrainerFaction pickFaction(String value, RandomSource random) {
        // An empty value picks any trainer faction; an unknown id falls back to ROOKIE.
        List<TrainerFaction> trainers = TrainerFaction.trainerFactions();
        if (value.isEmpty()) {
            return trainers.get(random.m_188503_(trainers.size()));
        }
        String[] options = value.split("\\|");
        String pick = options[random.m_188503_(options.length)].trim();
        // The picked id is matched against every faction, not only those in the random pool.
        for (TrainerFaction f : TrainerFaction.values()) {
            if (f.id().equals(pick)) return f;
        }
        return TrainerFaction.ROOKIE;
    }

    private static Entity pickEntity(String value, RandomSource random, WorldGenLevel level) {
        EntityType<?> type = null;
        // A value starting with "#" names an entity type tag, and one member is picked at random.
        if (value.startsWith("#")) {
            net.minecraft.resources.ResourceLocation id =
                    net.minecraft.resources.ResourceLocation.m_135820_(value.substring(1));
            // A missing or empty tag leaves no candidates, and then nothing is spawned.
            net.minecraftforge.registries.tags.ITagManager<EntityType<?>> tags =
                    net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.tags();
            if (id != null && tags != null) {
                List<EntityType<?>> options = new java.util.ArrayList<>();
                tags.getTag(net.minecraft.tags.TagKey.m_203882_(
                        net.minecraft.core.Registry.f_122903_, id)).forEach(options::add);
                if (!options.isEmpty()) type = options.get(random.m_188503_(options.size()));
            }
        } else {
            net.minecraft.resources.ResourceLocation id =
                    net.minecraft.resources.ResourceLocation.m_135820_(value);
            // An unparsable or unregistered id gives no type, and nothing is spawned.
            if (id != null && net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                type = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(id);
            }
        }
        return type == null ? null : type.m_20615_(level.m_6018_());
    }
}
