/*
 * Queues four block entity types under the "dralanor" namespace. Each type pairs a block entity
 * constructor with exactly one block from ModBlocks. The suppliers run only when this register
 * fires, and they resolve their block through ModBlocks at that moment. The block register must
 * therefore be filled before these suppliers run, or the get() calls fail.
 */
package com.dralanor.registry;

import com.dralanor.block.AssignmentBoardBlockEntity;
import com.dralanor.block.MobAnalyzerBlockEntity;
import com.dralanor.block.MobHealerBlockEntity;
import com.dralanor.block.MobStorageCrateBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {

    /**
     * Entries queued on this register are only created once it is attached to the mod event bus
     * and registration runs. Until then every RegistryObject below is unresolved.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "dralanor");

    /**
     * The block array limits this type to the mob healer block. The three types below follow the
     * same one-block pattern, so letting another block host one of these entities means adding
     * that block to the matching array.
     */
    public static final RegistryObject<BlockEntityType<MobHealerBlockEntity>> MOB_HEALER =
            BLOCK_ENTITIES.register("mob_healer", () -> BlockEntityType.Builder.m_155273_(
                    MobHealerBlockEntity::new, new Block[]{ModBlocks.MOB_HEALER.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MobStorageCrateBlockEntity>> MOB_STORAGE_CRATE =
            BLOCK_ENTITIES.register("mob_storage_crate", () -> BlockEntityType.Builder.m_155273_(
                    MobStorageCrateBlockEntity::new, new Block[]{ModBlocks.MOB_STORAGE_CRATE.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<AssignmentBoardBlockEntity>> ASSIGNMENT_BOARD =
            BLOCK_ENTITIES.register("assignment_board", () -> BlockEntityType.Builder.m_155273_(
                    AssignmentBoardBlockEntity::new, new Block[]{ModBlocks.ASSIGNMENT_BOARD.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MobAnalyzerBlockEntity>> MOB_ANALYZER =
            BLOCK_ENTITIES.register("mob_analyzer", () -> BlockEntityType.Builder.m_155273_(
                    MobAnalyzerBlockEntity::new, new Block[]{ModBlocks.MOB_ANALYZER.get()}).m_58966_(null));

    private ModBlockEntities() {
    }
}
