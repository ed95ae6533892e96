/*
 * Block that faces one of the horizontal directions and has a narrow pillar shape. It periodically
 * trains nearby partners. On the server, m_6807_ schedules the block with a delay of 40, and each
 * m_213897_ run schedules the next one first. Each run adds the configured xp to every valid
 * partner within 5 blocks that is in STAND mode and below the configured level cap. Each trained
 * partner looks at the dummy and swings, and if at least one partner trained, particles and a
 * sound play.
 */
package com.dralanor.block;

import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Horizontal block — levels partners that are standing near it. */
public class TrainingDummyBlock extends HorizontalDirectionalBlock {

    /**
     * Pillar 10 units square, centred, full height.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3.0, 0.0, 3.0, 13.0, 16.0, 13.0);

    public TrainingDummyBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.m_6807_(state, level, pos, oldState, moving);
        // Only the server starts the cycle.
        if (!level.f_46443_) {
            level.m_186460_(pos, this, 40);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Rescheduled before the xp check, so a config value of 0 or less pauses training without
        // ending the cycle.
        level.m_186460_(pos, this, 40);
        int xp = DralanorConfig.SERVER.trainingDummyXp.get();
        int cap = DralanorConfig.SERVER.trainingDummyMaxLevel.get();
        if (xp <= 0) return;

        boolean trained = false;
        // The search box is the block's cell extended by 5.0 through m_82400_.
        for (Mob mob : level.m_45976_(Mob.class,
                new AABB(pos).m_82400_(5.0))) {
            PartnerContext pc = PartnerManager.context(mob);
            // Skips non-partners, invalid contexts and partners not set to STAND.
            if (pc == null || !pc.valid() || pc.mode() != CommandMode.STAND) continue;
            // Partners at or above the cap are skipped.
            if (pc.record.level >= cap) continue;
            PartnerStats.addXp(level.m_7654_(), pc.record, pc, xp);
            // a little faced-the-dummy flourish
            mob.m_21563_().m_24946_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5);
            mob.m_6674_(InteractionHand.MAIN_HAND);
            // A flag so the effects play once per run, not once per mob.
            trained = true;
        }
        if (trained) {
            level.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.9, pos.m_123343_() + 0.5,
                    6, 0.25, 0.3, 0.25, 0.1);
            // Pitch is 0.9 plus 0.2 times random.m_188501_().
            level.m_5594_(null, pos, SoundEvents.f_11683_, SoundSource.BLOCKS, 0.5f,
                    0.9f + random.m_188501_() * 0.2f);
        }
    }
}
