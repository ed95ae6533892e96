// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Each type keeps only its factory, and creating an entity just calls it; the blocks handed to the
 * builder are dropped, whereas the host stores them as the type's valid blocks.
 */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest", Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_));
    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = register("furnace", Builder.m_155273_(FurnaceBlockEntity::new, Blocks.f_50094_));
    public static final BlockEntityType<SmokerBlockEntity> SMOKER = register("smoker", Builder.m_155273_(SmokerBlockEntity::new, Blocks.SMOKER));
    public static final BlockEntityType<BlastFurnaceBlockEntity> BLAST_FURNACE = register("blast_furnace", Builder.m_155273_(BlastFurnaceBlockEntity::new, Blocks.BLAST_FURNACE));

    private final BlockEntitySupplier<? extends T> factory;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory) {
        this.factory = factory;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, Builder<T> builder) {
        BlockEntityType<T> type = builder.m_58966_(null);
        Registry.byKey(Registry.BLOCK_ENTITY_TYPE_KEY).register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    @Nullable
    public T m_155264_(BlockPos pos, BlockState state) {
        return factory.m_155267_(pos, state);
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;

        private Builder(BlockEntitySupplier<? extends T> factory) {
            this.factory = factory;
        }

        // Which blocks may hold the type is not checked here.
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>(factory);
        }

        /** The argument is a DataFixerUpper type in the host; the mod passes null and it is unused here. */
        public BlockEntityType<T> m_58966_(@Nullable Object dataType) {
            return new BlockEntityType<>(factory);
        }
    }
}
