// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public void m_142339_(Level level) { this.f_58857_ = level; }

    public BlockPos m_58899_() { return f_58858_; }

    public BlockState m_58900_() { return blockState; }

    /** The level keeps this in step when only the state (not the block) at pos changes. */
    public void m_155250_(BlockState state) { this.blockState = state; }

    public BlockEntityType<?> m_58903_() { return type; }

    public void m_142466_(CompoundTag tag) {
    }

    protected void m_183515_(CompoundTag tag) {
    }

    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** Saved form with "id" and "x"/"y"/"z", as chunks and structure templates keep it. */
    public CompoundTag m_187480_() {
        CompoundTag tag = m_187482_();
        ResourceLocation id = Registry.byKey(Registry.BLOCK_ENTITY_TYPE_KEY).getKey(type);
        if (id != null) tag.m_128359_("id", id.toString());
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    @Nullable
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        // A malformed id goes straight to the ResourceLocation constructor here, while the game
        // parses it leniently and returns null after logging an error.
        BlockEntityType<?> type = Registry.byKey(Registry.BLOCK_ENTITY_TYPE_KEY).get(new ResourceLocation(tag.m_128461_("id")));
        if (type == null) return null;
        BlockEntity be = type.m_155264_(pos, state);
        if (be != null) be.m_142466_(tag);
        return be;
    }

    /** Marks unsaved changes; comparator updates are the caller's (Level.m_46717_). */
    public void m_6596_() {
    }

    /**
     * Only the capabilities are invalidated here; the game's block entity also marks itself as
     * removed, which this stub does not track.
     */
    public void m_7651_() {
        invalidateCaps();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    public void invalidateCaps() {
    }
}
