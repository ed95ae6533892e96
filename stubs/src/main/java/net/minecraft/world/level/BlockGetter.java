// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    /** Walks the ray in sixteenth-block steps; the first cell with a collision shape is hit where the ray enters it. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 a = ctx.from, b = ctx.to;
        double[] o = {a.f_82479_, a.f_82480_, a.f_82481_};
        double[] d = {b.f_82479_ - o[0], b.f_82480_ - o[1], b.f_82481_ - o[2]};
        int steps = (int) Math.ceil(Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]) * 16) + 1;
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = new BlockPos(o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t);
            if (pos.equals(last)) continue;
            last = pos;
            // Any non-empty collision shape counts as a full cell, so hits lie on cell boundaries,
            // where the game clips against the shape itself.
            if (m_8055_(pos).m_60812_(this, pos).m_83281_()) continue;
            int[] c = {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()};
            double enter = 0;
            Direction face = Direction.UP;
            for (int k = 0; k < 3; k++) {
                if (d[k] == 0) continue;
                double tk = ((d[k] > 0 ? c[k] : c[k] + 1) - o[k]) / d[k];
                if (tk > enter) {
                    enter = tk;
                    face = k == 0 ? (d[k] > 0 ? Direction.WEST : Direction.EAST)
                            : k == 1 ? (d[k] > 0 ? Direction.DOWN : Direction.UP)
                            : (d[k] > 0 ? Direction.NORTH : Direction.SOUTH);
                }
            }
            return new BlockHitResult(new Vec3(o[0] + d[0] * enter, o[1] + d[1] * enter, o[2] + d[2] * enter), face, pos, false);
        }
        // A miss faces UP here; the game uses the face nearest the reversed ray.
        return BlockHitResult.m_82426_(b, Direction.UP, new BlockPos(b));
    }
}
