// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class WalkNodeEvaluator {
    // Walkable: nothing solid here and something solid underneath.
    public static BlockPathTypes m_77604_(BlockGetter level, BlockPos.MutableBlockPos pos) {
        BlockPos at = pos.m_7949_();
        if (!level.m_6425_(at).m_76178_()) return BlockPathTypes.WATER;
        if (!level.m_8055_(at).m_60812_(level, at).m_83281_()) return BlockPathTypes.BLOCKED;
        BlockPos below = at.m_7495_();
        return level.m_8055_(below).m_60812_(level, below).m_83281_() ? BlockPathTypes.OPEN : BlockPathTypes.WALKABLE;
    }
}
