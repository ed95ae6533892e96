// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block block, ImmutableMap<Property<?>, Comparable<?>> values) {
        super(block, values);
    }

    private BlockBehaviour.Properties props() { return f_61112_.f_60439_; }

    public Block m_60734_() { return f_61112_; }

    public boolean m_60713_(Block block) { return f_61112_ == block; }

    public boolean m_204336_(TagKey<Block> tag) { return Registry.f_122824_.isInTag(f_61112_, tag); }

    public boolean m_60795_() { return props().isAir; }

    public Material m_60767_() { return props().material; }

    public FluidState m_60819_() { return f_61112_.m_5888_(this); }

    /** Destroy time; negative marks an unbreakable block. */
    public float m_60800_(BlockGetter level, BlockPos pos) { return props().destroyTime; }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return f_61112_.m_5939_(this, level, pos, null); }

    public boolean m_60710_(LevelReader level, BlockPos pos) { return f_61112_.m_7898_(this, level, pos); }

    // A face is sturdy on colliding blocks that fill their cell (blocks made with noOcclusion don't).
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return !m_60795_() && props().hasCollision && props().canOcclude;
    }

    public SoundType m_60827_() { return props().soundType; }

    /** Forge's positional sound type. */
    public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) { return m_60827_(); }

    /** What a comparator reads from this block (getAnalogOutputSignal). */
    public int m_60674_(Level level, BlockPos pos) { return f_61112_.m_6782_(this, level, pos); }

    @Override
    public String toString() { return f_61112_ + valuesString(); }
}
