/*
 * Builds an 11 by 7 by 9 station piece by piece as world generation visits each chunk, writing
 * only the blocks that fall inside the current chunk's box. Two flags carry state between chunk
 * passes and across save and load: grounded, which fixes the floor height the first time a
 * footprint column is seen, and spawnedDoctor, which makes sure only one Mob Doctor is attempted.
 * Each generation pass first calls settleOnGround and builds nothing until it succeeds. Once
 * grounded, every pass lays the shell, partition, windows, door, furnishings and beds at the same
 * local coordinates.
 */
package com.dralanor.world;

import com.dralanor.DralaNor;
import com.dralanor.block.MobHealerBlock;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModStructures;
import com.dralanor.registry.ModVillagers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.ScatteredFeaturePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public class MobStationPiece extends ScatteredFeaturePiece {
    public static final ResourceLocation LOOT = DralaNor.id("chests/mob_station");
    /**
     * The furnishing and window coordinates below are hard-coded against these sizes, for example
     * the partition at x 6 and the beds at x 8, so changing WIDTH or DEPTH means moving those
     * positions too.
     */
    private static final int WIDTH = 11, HEIGHT = 7, DEPTH = 9;

    /**
     * Set by whichever chunk contains the doctor's spot, even when entity creation returns null,
     * so a later chunk or a reload never tries a second spawn.
     */
    private boolean spawnedDoctor;
    /** True once the piece has measured the terrain and placed its floor
     *  at ground level (see settleOnGround). */
    private boolean grounded;

    public MobStationPiece(RandomSource random, int x, int z) {
        // The box starts with its floor at y 64; settleOnGround later shifts it by the measured
        // ground height minus this starting floor.
        super(ModStructures.MOB_STATION_PIECE.get(), x, 64, z, WIDTH, HEIGHT, DEPTH,
                ScatteredFeaturePiece.m_226760_(random));
    }

    public MobStationPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(ModStructures.MOB_STATION_PIECE.get(), tag);
        // Missing keys read as false, so a tag without these flags behaves like a fresh piece.
        this.spawnedDoctor = tag.m_128471_("Doctor");
        this.grounded = tag.m_128471_("Grounded");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        // These keys must match the ones read in the tag constructor, or the doctor could spawn
        // twice and the floor height could be measured again after a reload.
        tag.m_128379_("Doctor", this.spawnedDoctor);
        tag.m_128379_("Grounded", this.grounded);
    }

    /**
     * Places the station on the surface. Once, the piece averages the
     * terrain height over the footprint columns inside the current chunk
     * and moves its box so the floor sits there; every later chunk builds
     * from that position. Returns false if no footprint column lies in
     * the current chunk yet.
     */
    private boolean settleOnGround(WorldGenLevel level, BoundingBox chunkBox) {
        if (this.grounded) {
            return true;
        }
        long sum = 0;
        int count = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Y is pinned to the chunk box's bottom so that only each column's x and z decide whether
        // it lies in this chunk.
        for (int z = this.f_73383_.m_162398_(); z <= this.f_73383_.m_162401_(); ++z) {
            for (int x = this.f_73383_.m_162395_(); x <= this.f_73383_.m_162399_(); ++x) {
                pos.m_122178_(x, chunkBox.m_162396_(), z);
                if (!chunkBox.m_71051_(pos)) {
                    continue;
                }
                sum += level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos).m_123342_();
                ++count;
            }
        }
        if (count == 0) {
            return false;
        }
        DralaNor.LOGGER.debug("[station] settling at average ground {} over {} columns (box {})",
                sum / count, count, this.f_73383_);
        // Integer average, truncated: heights 70, 71, 71 and 72 sum to 284 over 4 columns, giving
        // 71, so a floor at 64 moves up by 7. Only the columns inside this first chunk count
        // toward the average.
        this.f_73383_.m_162367_(0, (int) (sum / count) - this.f_73383_.m_162396_(), 0);
        this.grounded = true;
        return true;
    }

    private void foundationDown(WorldGenLevel level, BlockState state, int x, int z, BoundingBox box) {
        // Starts one block below the floor at local x, z, converted to world coordinates.
        BlockPos.MutableBlockPos pos = m_163582_(x, -1, z);
        if (!box.m_71051_(pos)) {
            return; // column outside this chunk's writes
        }
        // Fills downward for at most 64 blocks while staying above the world's minimum height, and
        // stops at the first block BlueprintPiece.needsFill rejects, so the foundation only fills
        // gaps under the floor.
        for (int depth = 0; depth < 64 && pos.m_123342_() > level.m_141937_() + 1; ++depth) {
            if (!BlueprintPiece.needsFill(level, pos)) {
                return;
            }
            level.m_7731_(pos, state, 2);
            pos.m_122184_(0, -1, 0);
        }
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        // If no footprint column lies in this chunk yet, the whole pass is skipped and a later
        // chunk takes the measurement.
        if (!settleOnGround(level, box)) {
            return;
        }
        BlockState air = Blocks.f_50016_.m_49966_(), floorMat = Blocks.f_50470_.m_49966_(),
                wallMat = Blocks.f_50542_.m_49966_(), pillar = Blocks.f_50283_.m_49966_(),
                roof = Blocks.f_50472_.m_49966_(), stripe = Blocks.f_50504_.m_49966_(),
                glass = Blocks.f_50203_.m_49966_();

        // Hollow shell built upward from the settled floor: cleared interior,
        // floor with a foundation beneath, walls, corner pillars, roof and a
        // cross-shaped stripe on top.
        m_73441_(level, box, 0, 1, 0, WIDTH - 1, HEIGHT - 1, DEPTH - 1, air, air, false);
        m_73441_(level, box, 0, 0, 0, WIDTH - 1, 0, DEPTH - 1, floorMat, floorMat, false);
        for (int x = 0; x < WIDTH; ++x) {
            for (int z = 0; z < DEPTH; ++z) {
                foundationDown(level, Blocks.f_50652_.m_49966_(), x, z, box);
            }
        }
        // The bottom layer of this hollow box counts as its outer shell, so it overwrites the
        // floor with wall material; the next line lays the floor again.
        m_73441_(level, box, 0, 0, 0, WIDTH - 1, HEIGHT - 3, DEPTH - 1, wallMat, air, false);
        m_73441_(level, box, 0, 0, 0, WIDTH - 1, 0, DEPTH - 1, floorMat, floorMat, false); // re-lay sealed floor
        // Corner pillars run from y 1 up to HEIGHT - 4, which is y 3, just below the roof at y 4.
        for (int[] c : new int[][] {{0, 0}, {WIDTH - 1, 0}, {0, DEPTH - 1}, {WIDTH - 1, DEPTH - 1}}) {
            m_73441_(level, box, c[0], 1, c[1], c[0], HEIGHT - 4, c[1], pillar, pillar, false);
        }
        m_73441_(level, box, 0, HEIGHT - 3, 0, WIDTH - 1, HEIGHT - 3, DEPTH - 1, roof, roof, false);
        // Both stripes sit at y 5: this one spans x 3 to 7 along z 4, the next spans z 2 to 6
        // along x 5, crossing at x 5, z 4.
        m_73441_(level, box, 3, HEIGHT - 2, DEPTH / 2, WIDTH - 4, HEIGHT - 2, DEPTH / 2, stripe, stripe, false);
        m_73441_(level, box, 5, HEIGHT - 2, 2, 5, HEIGHT - 2, DEPTH - 3, stripe, stripe, false);

        // Partition wall, broken by a doorway.
        m_73441_(level, box, 6, 1, 1, 6, HEIGHT - 4, DEPTH - 2, wallMat, wallMat, false);
        // Two blocks of air in the partition at x 6, z 4 form a doorway tall enough to walk
        // through.
        m_73434_(level, air, 6, 1, DEPTH / 2, box);
        m_73434_(level, air, 6, 2, DEPTH / 2, box);

        // Windows on the side and end walls.
        for (int[] w : new int[][] {{2, 0}, {3, 0}, {8, 0}, {2, DEPTH - 1}, {3, DEPTH - 1}, {8, DEPTH - 1}}) {
            // Glass at y 2 on the front (z 0) and back (z 8) walls at x 2, 3 and 8.
            m_73434_(level, glass, w[0], 2, w[1], box);
        }
        for (int[] w : new int[][] {{0, 2}, {0, DEPTH - 3}, {WIDTH - 1, 2}, {WIDTH - 1, DEPTH - 3}}) {
            // Glass at y 2 on the x 0 and x 10 end walls at z 2 and z 6.
            m_73434_(level, glass, w[0], 2, w[1], box);
        }

        // Front door.
        BlockState door = Blocks.f_50154_.m_49966_().m_61124_(DoorBlock.f_52726_, Direction.SOUTH);
        // Each half of the door is a separate block, so both halves are placed with the same
        // facing and differ only in their half value.
        m_73434_(level, door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER), 5, 1, 0, box);
        m_73434_(level, door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 5, 2, 0, box);

        // Healers, loot chest and furnishings.
        BlockState healer = ModBlocks.MOB_HEALER.get().m_49966_()
                .m_61124_(MobHealerBlock.FACING, Direction.SOUTH);
        // Healers face south from the back row at z 7; the loot chest is placed at local 1, 1, 1.
        m_73434_(level, healer, 2, 1, 7, box);
        m_73434_(level, healer, 4, 1, 7, box);
        m_213787_(level, box, random, 1, 1, 1, LOOT);
        m_73434_(level, Blocks.f_50618_.m_49966_(), 1, 1, 2, box);
        m_73434_(level, ModBlocks.TRAINING_DUMMY.get().m_49966_(), 5, 1, 6, box);
        m_73434_(level, Blocks.f_50233_.m_49966_(), 1, 1, 7, box);
        m_73434_(level, Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true), 3, HEIGHT - 4, DEPTH / 2, box);
        // Two beds behind the partition.
        BlockState bed = Blocks.f_50028_.m_49966_();
        // Each bed is a foot block and a head block: the north-facing bed has its head at z 1 and
        // foot at z 2, and the south-facing one has its head at z 7 and foot at z 6.
        m_73434_(level, bed.m_61124_(BedBlock.f_54117_, Direction.NORTH).m_61124_(BedBlock.f_49440_, BedPart.FOOT), 8, 1, 2, box);
        m_73434_(level, bed.m_61124_(BedBlock.f_54117_, Direction.NORTH).m_61124_(BedBlock.f_49440_, BedPart.HEAD), 8, 1, 1, box);
        m_73434_(level, bed.m_61124_(BedBlock.f_54117_, Direction.SOUTH).m_61124_(BedBlock.f_49440_, BedPart.FOOT), 8, 1, 6, box);
        m_73434_(level, bed.m_61124_(BedBlock.f_54117_, Direction.SOUTH).m_61124_(BedBlock.f_49440_, BedPart.HEAD), 8, 1, 7, box);
        // A third healer stands in the back room against the x 9 side, facing west toward the
        // doorway.
        m_73434_(level, healer.m_61124_(MobHealerBlock.FACING, Direction.WEST), 9, 1, DEPTH / 2, box);
        m_73434_(level, Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true), 8, HEIGHT - 4, DEPTH / 2, box);

        // The Mob Doctor, spawned once.
        if (!this.spawnedDoctor) {
            BlockPos pos = m_163582_(3, 1, DEPTH / 2);
            // Only the chunk whose box holds local 3, 1, 4 creates the doctor, so the entity lands
            // in a chunk that is being written.
            if (box.m_71051_(pos)) {
                // Marked before creation so that a failed creation still counts as done.
                this.spawnedDoctor = true;
                Villager doctor = EntityType.f_20492_.m_20615_(level.m_6018_());
                if (doctor != null) {
                    doctor.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0, 0);
                    doctor.m_6518_(level, level.m_6436_(pos), MobSpawnType.STRUCTURE, null, null);
                    // Sets the Mob Doctor profession at level 2 with 10 experience, and makes the
                    // villager persistent so it doesn't despawn.
                    doctor.m_34375_(doctor.m_7141_()
                            .m_35565_(ModVillagers.MOB_DOCTOR.get()).m_35561_(2));
                    doctor.m_35546_(10);
                    doctor.m_21530_();
                    // The spawn spot is adjusted through BlueprintPiece.moveToFreeSpot before the
                    // villager is added to the level.
                    BlueprintPiece.moveToFreeSpot(level, doctor, pos);
                    boolean added = level.m_7967_(doctor);
                    DralaNor.LOGGER.debug("[station] doctor at {} added={}", pos.m_123344_(), added);
                }
            }
        }
    }
}
