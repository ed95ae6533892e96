// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

// A straight line: the only node is the target itself.
public class Path {
    private final BlockPos target;

    public Path(BlockPos target) {
        this.target = target;
    }

    public BlockPos m_77406_() { return target; }
}
