/*
 * Queues ten block registrations under the "dralanor" namespace. Each supplier builds its block
 * from a property chain that starts from one of three Material values. ModItems registers a
 * BlockItem with the same registry path for every one of these blocks, and ModBlockEntities binds
 * four block entity types to them. No block object exists until the deferred register fires, so
 * other code may read these only through get() after block registration.
 */
package com.dralanor.registry;

import com.dralanor.block.AssignmentBoardBlock;
import com.dralanor.block.BattleArenaBlock;
import com.dralanor.block.CaptureWorkbenchBlock;
import com.dralanor.block.CommandBeaconBlock;
import com.dralanor.block.MobAnalyzerBlock;
import com.dralanor.block.MobHealerBlock;
import com.dralanor.block.MobStorageCrateBlock;
import com.dralanor.block.ResearchTableBlock;
import com.dralanor.block.TrainerTerminalBlock;
import com.dralanor.block.TrainingDummyBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "dralanor");

    /**
     * The final lambda makes the per-state value depend on the block's ACTIVE property. A state
     * with ACTIVE true yields 11, and one with ACTIVE false yields 4. MobHealerBlock must
     * therefore include ACTIVE in its state definition, or reading it from the state fails.
     */
    public static final RegistryObject<MobHealerBlock> MOB_HEALER = BLOCKS.register("mob_healer",
            () -> new MobHealerBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_)
                    .m_60913_(3.5f, 6.0f).m_60999_().m_60918_(SoundType.f_56743_).m_60955_()
                    .m_60953_(state -> state.m_61143_(MobHealerBlock.ACTIVE) ? 11 : 4)));

    /**
     * Unlike the healer's lambda, this one ignores its state and returns a constant 12, so every
     * state of the beacon gets the same value.
     */
    public static final RegistryObject<CommandBeaconBlock> COMMAND_BEACON = BLOCKS.register("command_beacon",
            () -> new CommandBeaconBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_)
                    .m_60913_(3.0f, 6.0f).m_60999_().m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 12)));

    /**
     * The blocks built on Material.f_76320_ all use the one-argument m_60978_ call and
     * SoundType.f_56736_, and none of them sets a per-state lambda. The blocks on f_76279_ instead
     * use the two-argument m_60913_ form together with m_60999_.
     */
    public static final RegistryObject<TrainingDummyBlock> TRAINING_DUMMY = BLOCKS.register("training_dummy",
            () -> new TrainingDummyBlock(BlockBehaviour.Properties.m_60939_(Material.f_76320_)
                    .m_60978_(1.5f).m_60918_(SoundType.f_56736_).m_60955_()));

    public static final RegistryObject<MobStorageCrateBlock> MOB_STORAGE_CRATE = BLOCKS.register("mob_storage_crate",
            () -> new MobStorageCrateBlock(BlockBehaviour.Properties.m_60939_(Material.f_76320_)
                    .m_60978_(2.5f).m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<CaptureWorkbenchBlock> CAPTURE_WORKBENCH = BLOCKS.register("capture_workbench",
            () -> new CaptureWorkbenchBlock(BlockBehaviour.Properties.m_60939_(Material.f_76320_)
                    .m_60978_(2.5f).m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<TrainerTerminalBlock> TRAINER_TERMINAL = BLOCKS.register("trainer_terminal",
            () -> new TrainerTerminalBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_)
                    .m_60913_(3.0f, 6.0f).m_60999_().m_60918_(SoundType.f_56743_).m_60955_()
                    .m_60953_(state -> 7)));

    /**
     * This is the only entry on Material.f_76278_ and SoundType.f_56742_. Its second strength
     * argument is 9.0, while the other two-argument entries pass 6.0.
     */
    public static final RegistryObject<BattleArenaBlock> BATTLE_ARENA = BLOCKS.register("battle_arena",
            () -> new BattleArenaBlock(BlockBehaviour.Properties.m_60939_(Material.f_76278_)
                    .m_60913_(3.0f, 9.0f).m_60999_().m_60918_(SoundType.f_56742_)
                    .m_60953_(state -> 9)));

    public static final RegistryObject<AssignmentBoardBlock> ASSIGNMENT_BOARD = BLOCKS.register("assignment_board",
            () -> new AssignmentBoardBlock(BlockBehaviour.Properties.m_60939_(Material.f_76320_)
                    .m_60978_(2.0f).m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<ResearchTableBlock> RESEARCH_TABLE = BLOCKS.register("research_table",
            () -> new ResearchTableBlock(BlockBehaviour.Properties.m_60939_(Material.f_76320_)
                    .m_60978_(2.5f).m_60918_(SoundType.f_56736_).m_60955_()));

    /**
     * This block has no m_60955_ call, unlike the healer and the terminal, which share its
     * material and sound.
     */
    public static final RegistryObject<MobAnalyzerBlock> MOB_ANALYZER = BLOCKS.register("mob_analyzer",
            () -> new MobAnalyzerBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_)
                    .m_60913_(3.0f, 6.0f).m_60999_().m_60918_(SoundType.f_56743_).m_60953_(state -> 5)));

    private ModBlocks() {
    }
}
