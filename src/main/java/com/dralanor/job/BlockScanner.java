package com.dralanor.job;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Scans the blocks around a center, nearest first, a limited number per call.
 * <p>
 * Offsets are precomputed once per radius pair, sorted by distance (vertical distance
 * weighted double) and cached in a static map shared by every scanner. The sort is keyed
 * {@code (d << 24) | packed}, so equal distances always come out in the same order.
 * <p>
 * Call {@link #next} with a per-call budget; the scanner keeps its cursor across calls,
 * so a big radius can be spread over several ticks.
 */
public final class BlockScanner {

    /**
     * Shared by every scanner and never written after build, so the cached arrays must not be
     * modified. Key r * 100 + v is unique because v <= r <= 32.
     */
    private static final Map<Integer, int[]> OFFSETS = new ConcurrentHashMap<>();

    private final BlockPos center;
    private final int[] offsets;
    private int cursor;
    private boolean completedPass;

    public BlockScanner(BlockPos center, int radius, int verticalRadius) {
        this.center = center.m_7949_();
        // Radius is clamped to 1..32 and vertical radius to 0..r. Each axis is stored in an 8-bit
        // field biased by 64, so offsets must stay well inside -64..191.
        int r = Math.max(1, Math.min(32, radius));
        int v = Math.max(0, Math.min(r, verticalRadius));
        this.offsets = OFFSETS.computeIfAbsent(r * 100 + v, k -> build(r, v));
    }

    private static int[] build(int r, int v) {
        // For example, r = 2 and v = 1 give 5 * 3 * 5 = 75 offsets; the largest, r = v = 32, gives
        // 65^3 = 274625.
        int size = (2 * r + 1) * (2 * v + 1) * (2 * r + 1);
        long[] keyed = new long[size];
        int i = 0;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -v; dy <= v; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Each axis is biased by 64 to stay non-negative. For example, dx = -2, dy =
                    // 0, dz = 3 store 62, 64 and 67 in bits 16, 8 and 0.
                    int packed = ((dx + 64) << 16) | ((dy + 64) << 8) | (dz + 64);
                    // Vertical distance counts double in the ordering.
                    long dist = (long) dx * dx + (long) dy * dy * 2L + (long) dz * dz;
                    // The distance sits above the 24 packed bits, so sorting orders by distance
                    // first and by packed offset on ties. The largest distance, 32^2 + 2 * 32^2 +
                    // 32^2 = 4096, fits easily.
                    keyed[i++] = (dist << 24) | packed;
                }
            }
        }
        Arrays.sort(keyed);
        int[] out = new int[size];
        for (int j = 0; j < size; j++) {
            // Masking keeps only the packed offset and drops the distance.
            out[j] = (int) (keyed[j] & 0xFFFFFF);
        }
        return out;
    }

    /**
     * Advance the scan by at most {@code budget} block probes and return the first
     * position satisfying {@code test}. The probe counter increments for every block
     * inspected, not just accepted ones -- a scan over inert terrain must still end.
     * {@code null} means either "not found yet this call" or "pass complete" ---
     * check {@link #completedPass()}.
     */
    @Nullable
    public BlockPos next(Level level, int budget, Predicate<BlockPos> test) {
        // Cleared on every call, so it reports only whether this call reached the end.
        completedPass = false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // A budget of zero or less returns null without touching the cursor or completing a pass.
        for (int i = 0; i < budget; i++) {
            if (cursor >= offsets.length) {
                // Pass complete; the next call starts over from the nearest offset.
                cursor = 0;
                completedPass = true;
                return null;
            }
            // The cursor advances before any check, so a rejected or skipped offset is never
            // probed again in this pass.
            int packed = offsets[cursor++];
            pos.m_122178_(center.m_123341_() + ((packed >> 16) & 0xFF) - 64,
                    center.m_123342_() + ((packed >> 8) & 0xFF) - 64,
                    center.m_123343_() + (packed & 0xFF) - 64);
            // Skipped positions still use up the budget, because continue advances the loop
            // counter.
            if (level.m_151570_(pos) || !level.m_46749_(pos)) {
                continue;
            }
            if (test.test(pos)) {
                // pos is one mutable instance reused for every probe in this call.
                return pos.m_7949_();
            }
        }
        return null;
    }

    public boolean completedPass() {
        return completedPass;
    }

    public void restart() {
        // The next call scans again from the nearest offset.
        cursor = 0;
        completedPass = false;
    }
}
