// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.common.util;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** The block at a position as it was when taken, for place and break events. */
public class BlockSnapshot {
    private final ResourceKey<Level> dim;
    /**
     * The level is held strongly here, so getLevel never gives null, whereas Forge keeps it weakly
     * and can return null.
     */
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState replaced;
    private final int flag;

    public BlockSnapshot(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, BlockState state, int flag) {
        this.dim = dim;
        this.level = level;
        this.pos = pos.m_7949_();
        this.replaced = state;
        this.flag = flag;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) {
        return create(dim, level, pos, 3);
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, int flag) {
        return new BlockSnapshot(dim, level, pos, level.m_8055_(pos), flag);
    }

    public ResourceKey<Level> getDimension() { return dim; }

    @Nullable
    public LevelAccessor getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    public int getFlag() { return flag; }

    public BlockState getReplacedBlock() { return replaced; }

    public BlockState getCurrentBlock() { return level.m_8055_(pos); }
}
