package com.dralanor.gametest;

import com.dralanor.DralaNor;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** One structure under construction during the gametest. Picks a dry site near the test column,
 * waits for its chunks, then places. "No valid spot" moves the site further out and tries again,
 * "chunks not loaded" waits and tries again, and an unknown structure stops trying. A site that
 * was placed is never retried; its inspection report is kept. */
public final class StructureSite {

    /**
     * Radius handed to DralanorWorkTests.forceChunks around the origin; the same radius must be
     * used to unforce, or chunks stay forced.
     */
    private static final int FORCE_RADIUS = 3;
    /**
     * Relocation attempts before tick stops calling placeAndInspect; "unknown structure" jumps
     * straight to this limit.
     */
    private static final int MAX_TRIES = 16;

    final String id;
    final ServerLevel level;
    BlockPos origin;
    private final BlockPos start;
    private int tries;
    /**
     * The first placement attempt waits until tick 20, giving the chunks forced in the constructor
     * time to load.
     */
    private int readyAt = 20;
    boolean placed;
    String error = "";
    @Nullable StructureInspector.Report report;

    StructureSite(String id, ServerLevel level, BlockPos start) {
        this.id = id;
        this.level = level;
        this.start = start;
        this.origin = landSpot(level, start);
        DralanorWorkTests.forceChunks(level, origin, FORCE_RADIUS, true);
    }

    /** Tries to place once ready; returns true when placed. Call from the test tick loop. */
    boolean tick(int tick) {
        // Placed, out of tries or not yet due: return the current state without trying again.
        if (placed || tick < readyAt || tries >= MAX_TRIES) {
            return placed;
        }
        StructureInspector.Result result = StructureInspector.placeAndInspect(level, DralaNor.id(id), origin);
        switch (result.status()) {
            case PLACED -> {
                placed = true;
                report = result.report();
                return true;
            }
            case NOT_LOADED -> {
                error = "chunks not loaded";
                // A NOT_LOADED result does not count as a try; the same origin is retried 10 ticks
                // later.
                readyAt = tick + 10;
                return false;
            }
            case UNKNOWN_STRUCTURE -> {
                error = "unknown structure";
                tries = MAX_TRIES; // no further tries
                return false;
            }
            default -> error = "no valid spot";
        }
        // Move on to a new spot, further out after each full round of directions.
        tries++;
        // Unforce the old origin's chunks before moving, so each site keeps exactly one forced
        // area.
        DralanorWorkTests.forceChunks(level, origin, FORCE_RADIUS, false);
        // With 8 directions, tries 1 to 8 use ring 1 and tries 9 to 16 use ring 2; e.g. tries = 9
        // gives direction {1, 0}, ring 2, an offset of 320 blocks in x.
        int[] direction = RETRY_DIRS[(tries - 1) % RETRY_DIRS.length];
        int ring = 1 + (tries - 1) / RETRY_DIRS.length;
        // Offsets are taken from start, not the current origin, so retries don't drift; landSpot
        // may still hand back the offset point itself.
        origin = landSpot(level, start.m_7918_(direction[0] * 160 * ring, 0, direction[1] * 160 * ring));
        DralanorWorkTests.forceChunks(level, origin, FORCE_RADIUS, true);
        // Newly forced chunks get 20 ticks before the next attempt.
        readyAt = tick + 20;
        return false;
    }

    private static final int[][] RETRY_DIRS = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}, {1, 1}, {-1, 1}, {-1, -1}, {1, -1}};

    /** Integrity problems for this site, or null when clean. */
    @Nullable
    String problems() {
        return report != null && !report.ok() ? id + ": " + report.summary() : null;
    }

    void release() {
        DralanorWorkTests.forceChunks(level, origin, FORCE_RADIUS, false);
    }

    @Override
    public String toString() {
        return id + (placed ? "@" + origin.m_123344_() + " [" + report.summary() + "]" : "(" + tries + " tries: " + error + ")");
    }

    // ---------- dry-land site selection ----------
    // Candidates are screened from the chunk generator alone, without loading chunks.

    /** A dry, fairly flat origin near {@code start}: the generated surface must be within the build
     * height margins and free of fluid, and the four points 12 blocks away in each cardinal direction
     * must be dry too and within 6 blocks of its height. Searches outward rings of candidates;
     * returns {@code start} when none is found. */
    public static BlockPos landSpot(ServerLevel level, BlockPos start) {
        ChunkGenerator generator = level.m_7726_().m_8481_();
        RandomState randomState = level.m_7726_().m_214994_();
        // Rings 0 to 16 in 64-block steps reach up to 1024 blocks from start on each axis.
        for (int ring = 0; ring <= 16; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    // Only the square's border is checked here; its inner cells were covered by
                    // earlier rings. Ring r has 8r cells, ring 0 has one.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) {
                        continue;
                    }
                    // Candidates snap to a chunk, so starts in the same chunk give the same
                    // candidate.
                    ChunkPos chunk = new ChunkPos(start.m_7918_(cx * 64, 0, cz * 64));
                    int x = chunk.m_151390_();
                    int z = chunk.m_151393_();
                    int y = dryTop(generator, randomState, level, x, z);
                    if (y == Integer.MIN_VALUE) {
                        continue;
                    }
                    boolean inland = true;
                    for (int[] off : new int[][] {{12, 0}, {-12, 0}, {0, 12}, {0, -12}}) {
                        int edge = dryTop(generator, randomState, level, x + off[0], z + off[1]);
                        // Flatness rule: e.g. centre 70 with an edge at 77 is rejected, with an
                        // edge at 76 it passes.
                        if (edge == Integer.MIN_VALUE || Math.abs(edge - y) > 6) {
                            inland = false;
                            break;
                        }
                    }
                    if (inland) {
                        // One block above the generated surface.
                        return new BlockPos(x, y + 1, z);
                    }
                }
            }
        }
        // No candidate passed, so start is used unchecked and may be wet or steep.
        return start;
    }

    private static int dryTop(ChunkGenerator generator, RandomState randomState, ServerLevel level, int x, int z) {
        int y = generator.m_223235_(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
        // Integer.MIN_VALUE marks a rejected column. Heights within 2 of level.m_141937_() or
        // within 40 of level.m_151558_() are rejected.
        if (y <= level.m_141937_() + 2 || y >= level.m_151558_() - 40) {
            return Integer.MIN_VALUE;
        }
        NoiseColumn column = generator.m_214184_(x, z, level, randomState);
        // The generated top block, just under the surface height (the first free block), must
        // hold no fluid.
        return column.m_183556_(y - 1).m_60819_().m_76178_() ? y : Integer.MIN_VALUE;
    }
}
