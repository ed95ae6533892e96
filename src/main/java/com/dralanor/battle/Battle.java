package com.dralanor.battle;

import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * One server-side battle: the two sides' partner ids, the trainer and a center point.
 * Participants are read live by UUID from {@link PartnerManager}.
 */
public final class Battle {

    /** -1 for a sparring battle. */
    final int id;

    final ServerLevel level;

    final UUID playerId;

    final TrainerEntity trainer;

    /** 1 for sparring. */
    final int size;

    final BlockPos center;

    public enum State { FIGHTING, ENDED }

    /** The player's partners. */
    final Set<UUID> playerSide = new LinkedHashSet<>();

    /** The trainer's partners. */
    final Set<UUID> trainerSide = new LinkedHashSet<>();

    /**
     * A new battle starts as FIGHTING; once it is ENDED, areOpponents always returns false.
     */
    State state = State.FIGHTING;

    boolean arena;

    int ticks;

    /**
     * A sparring battle with one partner on each side; both contexts are set to this
     * battle, centered on the player's partner.
     */
    public static Battle sparring(ServerLevel level, TrainerEntity trainer,
                                  PartnerContext playerSide, PartnerContext trainerSide) {
        // The center is the player's partner position at creation and is never updated.
        Battle battle = new Battle(-1, level, playerSide.record.owner, trainer, 1, playerSide.mob.m_20183_());
        battle.playerSide.add(playerSide.partnerId());
        battle.trainerSide.add(trainerSide.partnerId());
        // Every lookup below skips contexts whose battle() is no longer this battle, so both
        // contexts must point here before the battle is used.
        playerSide.setBattle(battle);
        trainerSide.setBattle(battle);
        return battle;
    }

    Battle(int id, ServerLevel level, UUID playerId, TrainerEntity trainer, int size, BlockPos center) {
        this.id = id;
        this.level = level;
        this.playerId = playerId;
        this.trainer = trainer;
        this.size = size;
        this.center = center;
    }

    public boolean isFighting() {
        return state == State.FIGHTING;
    }

    /**
     * Whether {@code other} is an opponent of {@code ctx} in this battle — both are partner
     * contexts currently {@linkplain PartnerContext#battle() set to this battle} that sit
     * on <em>opposite</em> sides, while the battle is still fighting.
     */
    public boolean areOpponents(PartnerContext ctx, @Nullable Entity other) {
        if (other == null || state != State.FIGHTING) return false;
        PartnerContext o = PartnerManager.context(other);
        if (o == null || o.battle() != this) return false;
        // The side is decided only by membership in playerSide. Any id not in playerSide counts as
        // the trainer's side. If both partners are on the same side, the two contains() results
        // match and the result is false.
        return playerSide.contains(ctx.partnerId()) != playerSide.contains(o.partnerId());
    }

    /**
     * The nearest living in-battle opponent of {@code ctx}, taken from the opposite side,
     * or null when there is none.
     */
    @Nullable
    public LivingEntity nearestOpponent(PartnerContext ctx) {
        // A context not in playerSide is treated as the trainer's side, so its enemies are
        // playerSide.
        Set<UUID> enemies = playerSide.contains(ctx.partnerId()) ? trainerSide : playerSide;
        LivingEntity best = null;
        // Starting at MAX_VALUE lets the first candidate always win. An empty or all-skipped side
        // yields null.
        double bestDist = Double.MAX_VALUE;
        for (UUID id : enemies) {
            PartnerContext o = PartnerManager.live(id);
            if (o == null || o.battle() != this || !o.mob.m_6084_()) continue;
            double d = ctx.mob.m_20280_(o.mob);
            // Only a strictly smaller distance replaces the best, so a tie keeps the
            // earliest-added id.
            if (d < bestDist) {
                bestDist = d;
                best = o.mob;
            }
        }
        return best;
    }

    /** Live, valid participants of one side. */
    int alive(Set<UUID> side) {
        int n = 0;
        for (UUID id : side) {
            PartnerContext o = PartnerManager.live(id);
            // This counts valid() contexts, while nearestOpponent filters on m_6084_ instead.
            if (o != null && o.battle() == this && o.valid()) n++;
        }
        return n;
    }

    /** Summed current/max health fraction of one side's valid participants. */
    double healthScore(Set<UUID> side) {
        double score = 0;
        for (UUID id : side) {
            PartnerContext o = PartnerManager.live(id);
            if (o != null && o.battle() == this && o.valid()) {
                // Dividing by at least 1 avoids division by zero. Because fractions are summed,
                // two partners at 10/20 and 20/20 score 1.5, so larger sides score higher.
                score += o.mob.m_21223_() / Math.max(1f, o.mob.m_21233_());
            }
        }
        return score;
    }
}
