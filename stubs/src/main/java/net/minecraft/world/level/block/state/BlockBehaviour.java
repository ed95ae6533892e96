// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Behaviour the level calls on a block (use, place, remove, ticks, shapes, comparator output).
 * The bodies here are the plain defaults; blocks override them.
 */
public abstract class BlockBehaviour {
    protected final BlockBehaviour.Properties f_60439_;

    public BlockBehaviour(BlockBehaviour.Properties properties) {
        this.f_60439_ = properties;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** The level calls this on the old block when its state at pos is replaced. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
    }

    /** The level calls this on the new block after its state is set. */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
    }

    /** Scheduled tick (Level.m_186460_). */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60439_.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public boolean m_7278_(BlockState state) {
        return false;
    }

    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    public abstract Item m_5456_();

    /** What breaking this state yields (Block.m_49874_); the stand-in has no loot tables. */
    public List<ItemStack> drops(BlockState state) {
        if (f_60439_.noDrops || f_60439_.isAir) return new ArrayList<>();
        ItemStack stack = f_60439_.dropItem != null ? stackOf(f_60439_.dropItem, 1) : ItemStack.f_41583_;
        return nonEmpty(stack.m_41619_() ? new ItemStack(m_5456_()) : stack);
    }

    /** The stacks that are not empty, as a list the caller may change. */
    protected static List<ItemStack> nonEmpty(ItemStack... stacks) {
        List<ItemStack> out = new ArrayList<>(List.of(stacks));
        out.removeIf(ItemStack::m_41619_);
        return out;
    }

    /** A stack of the item with that id, empty when no such item is registered. */
    protected static ItemStack stackOf(String id, int count) {
        Objects.requireNonNull(Items.f_41852_); // the vanilla items register themselves on first use
        Item item = Registry.byKey(Registry.f_122904_).get(new ResourceLocation(id));
        return item == null ? ItemStack.f_41583_ : new ItemStack(item, count);
    }

    public static class Properties {
        Material material;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        float destroyTime;
        SoundType soundType = SoundType.f_56742_;
        // Loot tables are not read here: a block drops its own item unless told otherwise.
        String dropItem;
        boolean noDrops;

        private Properties(Material material) { this.material = material; }

        public static Properties m_60939_(Material material) { return new Properties(material); }

        // Explosions, tool checks and light are not modelled: only the destroy time is kept.
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }

        public Properties m_60966_() { return m_60978_(0.0F); }

        public Properties m_60999_() { return this; }

        public Properties m_60918_(SoundType sound) { this.soundType = sound; return this; }

        public Properties m_60955_() { this.canOcclude = false; return this; }

        public Properties m_60910_() { this.hasCollision = false; this.canOcclude = false; return this; }

        public Properties m_60953_(ToIntFunction<BlockState> light) { return this; }

        public Properties air() { this.isAir = true; return this; }

        public Properties dropsItem(String itemId) { this.dropItem = itemId; return this; }

        public Properties noDrops() { this.noDrops = true; return this; }
    }
}
