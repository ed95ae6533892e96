package com.dralanor.partner;

import com.dralanor.battle.Battle;
import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.job.OrderExecutor;
import com.dralanor.profile.MobProfile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * One active partner: the live mob together with its {@link PartnerRecord}, its resolved
 * profile, the combat capabilities derived from it, its {@link OrderExecutor} and its current
 * {@link Battle}.
 */
public final class PartnerContext {

    /** Goal class-name fragments that mark a mob as carrying its own attack. */
    private static final String[] ATTACK_GOAL_HINTS = {
            "Attack", "Shoot", "Ranged", "Charge", "Melee", "Fireball", "Strike", "Bite"
    };

    public final Mob mob;
    public final PartnerRecord record;
    public final MobProfile profile;
    public final MobProfile.AiDriver driver;
    /** Whether this partner can take part in combat at all. */
    public final boolean canFight;
    /** A melee-capable mob without an attack of its own, which needs a supplied melee goal. */
    public final boolean needsMeleeGoal;
    /** A pathfinding mob without an attack of its own and without attack damage. */
    public final boolean needsTackleGoal;
    /** Per-entity phase (0-19) for spreading fixed-cadence selector work across ticks. */
    public final int stagger;

    /** The removal of this partner has already been handled. */
    boolean handledRemoval;

    /** Set once the context has left the live registry. {@link #valid()} keys off it. */
    boolean released;

    @Nullable Battle battle;

    /** Built lazily by {@link #executor()}. */
    @Nullable private OrderExecutor executor;

    @Nullable private LivingEntity ownerCache;
    private int nextOwnerLookup;

    PartnerContext(Mob mob, PartnerRecord record, MobProfile profile) {
        this.mob = mob;
        this.record = record;
        this.profile = profile;
        // The driver is resolved first because hasOwnAttack inspects either brain memories or
        // goals depending on it.
        this.driver = detectDriver(mob, profile);
        boolean hasOwnAttack = hasOwnAttack(mob, driver);
        // Only a pathfinding mob with an attack damage attribute can use a melee goal.
        boolean canMelee = mob instanceof PathfinderMob
                && mob.m_21051_(Attributes.f_22281_) != null;
        boolean goalCombat = driver == MobProfile.AiDriver.GOAL || driver == MobProfile.AiDriver.BRAIN;
        // needsMeleeGoal and needsTackleGoal exclude each other through canMelee. Neither is set
        // when the mob already attacks or combat is NONE.
        this.needsMeleeGoal = goalCombat && !hasOwnAttack && canMelee
                && profile.combat() != MobProfile.Combat.NONE;
        this.needsTackleGoal = goalCombat && !hasOwnAttack && !canMelee && mob instanceof PathfinderMob
                && profile.combat() != MobProfile.Combat.NONE;
        // NONE never fights, and any explicit setting other than AUTO always fights. AUTO fights
        // only with an own attack or a supplied goal, so both flags must be computed before this
        // line.
        this.canFight = profile.combat() == MobProfile.Combat.NONE ? false
                : profile.combat() != MobProfile.Combat.AUTO || hasOwnAttack || needsMeleeGoal || needsTackleGoal;
        // floorMod keeps negative ids in 0-19: id 45 gives 5, id -3 gives 17.
        this.stagger = Math.floorMod(mob.m_19879_(), 20);
    }

    // --- lifecycle ---------------------------------------------------------------------------

    /** False once the context was released, its removal was handled, or the mob is dead. */
    public boolean valid() {
        return !released && !handledRemoval && mob.m_6084_();
    }

    public UUID partnerId() {
        return record.id;
    }

    public CommandMode mode() {
        return record.mode;
    }

    public boolean inBattle() {
        return battle != null;
    }

    @Nullable
    public Battle battle() {
        return battle;
    }

    public void setBattle(@Nullable Battle battle) {
        this.battle = battle;
    }

    /** The work executor, created on first use and kept as long as this context. */
    public OrderExecutor executor() {
        if (executor == null) {
            executor = new OrderExecutor(this);
        }
        return executor;
    }

    /**
     * Returns the executor without creating one, for callers that must not allocate it.
     */
    @Nullable
    public OrderExecutor executorIfPresent() {
        return executor;
    }

    // --- owner ---------------------------------------------------------------------------------

    /**
     * The owner's live entity or null. Only entities in the mob's own level count; a missing
     * owner is looked up again at most every 20 ticks.
     */
    @Nullable
    public LivingEntity owner() {
        // A cached owner that died, was removed or changed level is dropped and looked up afresh.
        if (ownerCache != null && ownerCache.m_6084_() && !ownerCache.m_213877_() && ownerCache.f_19853_ == mob.f_19853_) {
            return ownerCache;
        }
        ownerCache = null;
        // The throttle applies only while nothing is cached: a miss at tick 100 blocks lookups
        // until tick 120.
        if (mob.f_19797_ < nextOwnerLookup || record.owner == null) {
            return null;
        }
        // The next lookup tick is set before the level check, so even an attempt that finds
        // nothing waits the full 20 ticks.
        nextOwnerLookup = mob.f_19797_ + 20;
        if (!(mob.f_19853_ instanceof ServerLevel level)) {
            return null;
        }
        Entity found;
        if (record.ownerKind == PartnerRecord.OwnerKind.PLAYER) {
            // Players are found server-wide; one standing in another level is still rejected
            // below.
            found = level.m_7654_().m_6846_().m_11259_(record.owner);
        } else {
            // Trainer partners resolve by entity — a different dimension simply isn't found.
            found = level.m_8791_(record.owner);
        }
        // A found owner that is dead or in another level leaves the cache empty.
        if (found instanceof LivingEntity living && living.m_6084_() && living.f_19853_ == mob.f_19853_) {
            ownerCache = living;
        }
        return ownerCache;
    }

    /** Is this entity THE owner? */
    public boolean isOwner(@Nullable Entity e) {
        // Compares UUIDs only, so it matches the owner even when owner() cannot resolve the
        // entity.
        return e != null && record.owner != null && record.owner.equals(e.m_20148_());
    }

    /** Whether the player owns this partner. */
    public boolean isOwnedBy(Player player) {
        return record.isOwnedBy(player.m_20148_());
    }

    // --- capability queries ---------------------------------------------------------------

    /**
     * Allies: the mob itself, the owner, anything the owner is allied to, other partners of the
     * same owner, and pets tamed by the same owner.
     */
    public boolean isAlly(@Nullable Entity e) {
        if (e == null) {
            return false;
        }
        // Identity checks come before owner(), which may start a lookup.
        if (e == mob || isOwner(e)) {
            return true;
        }
        LivingEntity o = owner();
        if (o != null && o.m_7307_(e)) {
            return true;
        }
        PartnerContext other = PartnerManager.context(e);
        // Both owners must be non-null, so two ownerless partners are not allies through this
        // rule.
        if (other != null && other.record.owner != null && other.record.owner.equals(record.owner)) {
            return true;
        }
        // Pets tamed by the same owner.
        return e instanceof TamableAnimal pet && record.owner != null && record.owner.equals(pet.m_21805_());
    }

    /**
     * Entities this partner must never attack: its allies, creative and spectator players, and,
     * for player-owned partners while {@code partnersAttackPlayers} is off, every other player.
     */
    public boolean isProtected(@Nullable Entity e) {
        if (isAlly(e)) {
            return true;
        }
        // Entities that are neither allies nor players are never protected.
        if (!(e instanceof Player p)) {
            return false;
        }
        // Creative and spectator players stay protected regardless of the config.
        if (p.m_7500_() || p.m_5833_()) {
            return true;
        }
        // Trainer-owned partners ignore the config and may attack survival players.
        return record.ownerKind == PartnerRecord.OwnerKind.PLAYER
                && !DralanorConfig.SERVER.partnersAttackPlayers.get();
    }

    /**
     * Whether this partner should treat the target as an enemy: whatever hurt it or its owner,
     * whatever its owner fights or targets, the entity it was stolen from, mobs targeting one of
     * its allies, and hostile mobs that are not partners.
     */
    public boolean isThreat(LivingEntity target) {
        // Protection is checked first, so no later rule can make an ally or a protected player a
        // threat.
        if (isProtected(target)) {
            return false;
        }
        if (target == mob.m_21188_()) {
            return true;
        }
        LivingEntity owner = owner();
        if (owner != null && (target == owner.m_21188_() || target == owner.m_21214_())) {
            return true;
        }
        if (owner instanceof Mob npc && npc.m_5448_() == target) {
            return true;   // the owning mob's own target
        }
        if (owner instanceof TrainerEntity trainer && trainer.captureTarget() == target) {
            return true;
        }
        if (record.stolenFrom != null && record.stolenFrom.equals(target.m_20148_())) {
            return true;   // the entity this partner was stolen from
        }
        if (target instanceof Mob m) {
            LivingEntity theirTarget = m.m_5448_();
            if (theirTarget != null && isAlly(theirTarget)) {
                return true;
            }
        }
        // Hostile mobs that are not partners themselves.
        return target instanceof Enemy && !PartnerManager.isPartner(target);
    }

    // --- driver detection ----------------------------------------------------------------------

    /**
     * Pick the AI driver: an explicit profile setting wins; otherwise mobs with goals, or without
     * brain memories, are GOAL-driven and the rest BRAIN-driven.
     */
    private static MobProfile.AiDriver detectDriver(Mob mob, MobProfile profile) {
        if (profile.aiDriver() != MobProfile.AiDriver.AUTO) {
            return profile.aiDriver();
        }
        // Goals in either selector make the mob GOAL-driven.
        boolean hasGoals = !mob.f_21345_.m_148105_().isEmpty()
                || !mob.f_21346_.m_148105_().isEmpty();
        if (hasGoals) {
            return MobProfile.AiDriver.GOAL;
        }
        // With no goals and no brain memories there is nothing else to drive it, so GOAL is the
        // fallback.
        return mob.m_6274_().m_147339_().isEmpty()
                ? MobProfile.AiDriver.GOAL
                : MobProfile.AiDriver.BRAIN;
    }

    /**
     * Best-effort own-attack detection for {@link MobProfile.Combat#AUTO}: an attack target
     * memory for brain mobs, otherwise a known attack goal or a goal whose class name hints at one.
     */
    private static boolean hasOwnAttack(Mob mob, MobProfile.AiDriver driver) {
        if (driver == MobProfile.AiDriver.BRAIN) {
            // Brain mobs count as attackers only by their attack-target memory; their goals are
            // not scanned.
            return mob.m_6274_().m_147339_().containsKey(MemoryModuleType.f_26372_);
        }
        // Only this goal set is scanned.
        for (WrappedGoal wrapped : mob.f_21345_.m_148105_()) {
            Goal goal = wrapped.m_26015_();
            if (goal instanceof MeleeAttackGoal
                    || goal instanceof RangedAttackGoal
                    || goal instanceof RangedBowAttackGoal
                    || goal instanceof RangedCrossbowAttackGoal) {
                return true;
            }
            String name = goal.getClass().getSimpleName();
            for (String hint : ATTACK_GOAL_HINTS) {
                // The match is a case-sensitive substring of the simple class name: "FooBiteGoal"
                // counts, "fooattack" does not. An anonymous class has an empty simple name and
                // never matches.
                if (name.contains(hint)) {
                    return true;
                }
            }
        }
        return false;
    }
}
