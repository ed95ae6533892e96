/*
 * Provides a facing block that reports arena information when used, shows ambient particles and
 * can be located with the static find helper. Using it messages the player the fixed ring radius
 * and the configured reward multiplier. The display tick sometimes spawns one particle on a small
 * circle above the block. find scans a fixed box around a point and returns the nearest block that
 * matches the given arena block.
 */
package com.dralanor.block;

import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.PartnerManager;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Battle Arena block. Using it shows the arena info, it gives off ambient particles, and
 * {@link #find} locates the nearest one around a point.
 */
public class BattleArenaBlock extends HorizontalDirectionalBlock {
    /** Horizontal range searched by {@link #find}. */
    public static final int SEARCH_RADIUS = 24;
    /** Arena radius reported to players. */
    public static final int RING_RADIUS = 16;

    /**
     * Defaults to facing north until placement sets the direction.
     */
    public BattleArenaBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Stores the placement context's direction as is.
        return m_49966_().m_61124_(f_54117_, context.m_8125_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            // The multiplier is shown with one decimal under Locale.ROOT, for example 1.5 as
            // "1.5", next to the fixed radius of 16.
            PartnerManager.message(player, Component.m_237110_("message.dralanor.arena_info",
                    RING_RADIUS, String.format(Locale.ROOT, "%.1f", DralanorConfig.SERVER.arenaRewardMultiplier.get())));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A particle is only spawned when the draw bounded by 3 is 0, so most display ticks return
        // here.
        if (random.m_188503_(3) != 0) {
            return;
        }
        // The random angle in radians places the particle on a circle of radius 0.45 around the
        // block's center, 1.05 above its base, drifting upward at 0.02.
        double angle = random.m_188500_() * Math.PI * 2;
        level.m_7106_(ParticleTypes.f_123744_, pos.m_123341_() + 0.5 + Math.cos(angle) * 0.45,
                pos.m_123342_() + 1.05, pos.m_123343_() + 0.5 + Math.sin(angle) * 0.45, 0, 0.02, 0);
    }

    /** Nearest arena block around a point, or null. */
    public static BlockPos find(Level level, BlockPos around, Block arena) {
        // The caller passes the arena block to match, so this helper does not depend on a registry
        // lookup.
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // The box spans ±24 horizontally and ±6 vertically: 49 × 13 × 49 = 31,213 block states
        // read per call.
        for (BlockPos p : BlockPos.m_121940_(around.m_7918_(-SEARCH_RADIUS, -6, -SEARCH_RADIUS),
                around.m_7918_(SEARCH_RADIUS, 6, SEARCH_RADIUS))) {
            if (level.m_8055_(p).m_60713_(arena)) {
                double d = p.m_123331_(around);
                // The strict comparison keeps the first of equally distant matches in iteration
                // order.
                if (d < bestDist) {
                    bestDist = d;
                    best = p.m_7949_();
                }
            }
        }
        // Null when no matching block lies in the box.
        return best;
    }
}
