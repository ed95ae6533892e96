/*
 * Game tests for partner safety. A partner must neither target nor hurt its owner or the owner's
 * other partners in any command mode, saved and live anger at the owner must be cleared, goals
 * classed as stalking must be blocked while a mob is a partner, and partners must not despawn.
 * Partners come from DralanorWorkTests.partner, and hits are simulated by posting
 * LivingAttackEvent on the Forge event bus and reading its cancelled flag. Delayed checks use the
 * helper's tick scheduling, so each later step sees the state earlier steps left behind.
 */
package com.dralanor.gametest;

import com.dralanor.ai.goal.GoalGate;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Promises kept under test: partners never touch their owner,
 * stalking goals stay off partners, and partners never despawn.
 */
@GameTestHolder("dralanor")
@PrefixGameTestTemplate(false)
public class DralanorSafetyTests {

    /** Post a simulated hit; report whether it was cancelled. */
    private static boolean hitCancelled(LivingAttackEvent event) {
        // Posting runs the registered listeners synchronously, so the cancelled flag read
        // afterwards reflects every listener that saw the event.
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 100)
    public static void ownerIsOffLimitsInEveryMode(GameTestHelper helper) {
        Player owner = helper.m_177368_();
        // brute and friend are two partners of the same owner, while wild is an ownerless mob of
        // the friend's entity type, so entity type alone cannot explain the different outcomes.
        PartnerContext brute = DralanorWorkTests.partner(
                helper, owner, EntityType.f_20493_, new BlockPos(1, 2, 1));
        PartnerContext friend = DralanorWorkTests.partner(
                helper, owner, EntityType.f_20510_, new BlockPos(4, 2, 1));
        Mob wild = helper.m_177176_(EntityType.f_20510_, new BlockPos(3, 2, 5));
        // Rampage is the dangerous one: it must still hunt the wild pig
        for (CommandMode mode : new CommandMode[]{CommandMode.FOLLOW,
                CommandMode.GUARD, CommandMode.HUNT, CommandMode.RAMPAGE}) {
            // The mode is set first, then the owner and the fellow partner are each set as the
            // target directly; the target read back must differ from each, so the refusal happens
            // when the target is set.
            PartnerManager.setMode(brute, mode, null);
            brute.mob.m_6710_(owner);
            DralanorWorkTests.check(brute.mob.m_5448_() != owner, mode + ": the partner targeted its owner");
            brute.mob.m_6710_(friend.mob);
            DralanorWorkTests.check(brute.mob.m_5448_() != friend.mob, mode + ": the partner targeted another partner of its owner");
            // and a hit that gets through anyway is still blocked in the event
            DralanorWorkTests.check(hitCancelled(new LivingAttackEvent(owner,
                            DamageSource.m_19370_(brute.mob), 6)),
                    mode + ": a hit on the owner went through");
            // Each simulated hit is 6 damage from a mob attack source naming the brute, and both
            // hits must be cancelled in every mode.
            DralanorWorkTests.check(hitCancelled(new LivingAttackEvent(friend.mob,
                            DamageSource.m_19370_(brute.mob), 6)),
                    mode + ": a hit on a fellow partner went through");
        }
        // Rampage still goes after wild pigs
        brute.mob.m_6710_(wild);
        // The loop ends in RAMPAGE, so these final checks run in that mode: a non-partner target
        // must stick and its hit must not be cancelled.
        DralanorWorkTests.check(brute.mob.m_5448_() == wild, "Rampage should still go after a wild pig");
        DralanorWorkTests.check(!hitCancelled(new LivingAttackEvent(wild,
                        DamageSource.m_19370_(brute.mob), 6)),
                "Rampage hits on a wild pig were cancelled");
        DralanorWorkTests.cleanup(helper, brute);
        DralanorWorkTests.cleanup(helper, friend);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 100)
    public static void grudgesAgainstTheOwnerAreCleared(GameTestHelper helper) {
        Player owner = helper.m_177368_();
        PartnerContext golem = DralanorWorkTests.partner(
                helper, owner, EntityType.f_20460_, new BlockPos(1, 2, 1));
        PartnerContext brute = DralanorWorkTests.partner(
                helper, owner, EntityType.f_20512_, new BlockPos(5, 2, 1));
        // plant anger at the owner
        ((IronGolem) golem.mob).m_6925_(owner.m_20148_());
        ((IronGolem) golem.mob).m_7870_(1200);
        PartnerRecord record = golem.record;
        PartnerManager.recall(golem); // saves the grudge into the snapshot
        // Without the AngryAt key in the snapshot, the post-summon anger check would pass
        // trivially, so this confirms the recall really saved the grudge.
        DralanorWorkTests.check(record.snapshot.m_128441_("AngryAt"),
                "the snapshot should carry the saved anger for this test");
        PartnerManager.summon(record, helper.m_177100_(),
                Vec3.m_82539_(
                        helper.m_177449_(new BlockPos(1, 2, 1))), 0, false);
        PartnerContext again = PartnerManager.live(record.id);
        DralanorWorkTests.check(again != null, "golem should be out again");
        // The golem is freshly summoned from the snapshot, so any anger left here would have come
        // from the restored data.
        DralanorWorkTests.check(((IronGolem) again.mob).m_6120_() == null,
                "saved anger at the owner survived the summon");
        // live anger is equally useless: re-apply it and check it gets cleared
        ((IronGolem) again.mob).m_6925_(owner.m_20148_());
        ((IronGolem) again.mob).m_7870_(1200);
        // Also sets the owner as the golem's attacker, which the delayed check reads back.
        again.mob.m_6703_(owner);
        // and a monster's memory of its hunter, hand-planted
        brute.mob.m_6274_().m_21879_(MemoryModuleType.f_26372_, owner);
        brute.mob.m_6274_().m_21879_(MemoryModuleType.f_26334_, owner.m_20148_());
        // Eight ticks later all four forms of anger must be gone, so clearing has to happen while
        // the mobs tick and not only at summon; cleanup and success run inside the same callback.
        helper.m_177127_(8, () -> {
            DralanorWorkTests.check(((IronGolem) again.mob).m_6120_() == null,
                    "golem is still angry at its owner");
            DralanorWorkTests.check(again.mob.m_21188_() != owner,
                    "golem still remembers its owner as an attacker");
            DralanorWorkTests.check(brute.mob.m_6274_().m_21952_(MemoryModuleType.f_26372_)
                            .isEmpty(),
                    "brute still has its owner as attack target");
            DralanorWorkTests.check(brute.mob.m_6274_().m_21952_(MemoryModuleType.f_26334_)
                            .isEmpty(),
                    "brute is still angry at its owner");
            DralanorWorkTests.cleanup(helper, again);
            DralanorWorkTests.cleanup(helper, brute);
            helper.m_177412_();
        });
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 40)
    public static void stalkingGoalsAreGated(GameTestHelper helper) {
        // stand-in goals named like stalking goals
        DralanorWorkTests.check(GoalGate.kindOf(new StalkPlayerGoal()) == GoalGate.Kind.STALK,
                "StalkPlayerGoal should be gated as STALK");
        DralanorWorkTests.check(GoalGate.kindOf(new JumpscareGoal()) == GoalGate.Kind.STALK,
                "JumpscareGoal should be gated as STALK");
        // A vanilla goal must get no kind at all, so classification is not applied to every goal.
        DralanorWorkTests.check(GoalGate.kindOf(new FloatGoal(
                helper.m_177176_(EntityType.f_20510_, new BlockPos(1, 2, 1)))) == null,
                "FloatGoal must not be gated");
        // and the gate actually closes for a partner, reopens for a free mob
        PartnerContext ctx = DralanorWorkTests.partner(
                helper, helper.m_177368_(), EntityType.f_20501_, new BlockPos(3, 2, 3));
        // The gate wraps an always-ready goal with the partner context, so a false start check
        // here can only come from the gate seeing a partner.
        GoalGate gate = new GoalGate(ctx, new StalkPlayerGoal(), GoalGate.Kind.STALK);
        DralanorWorkTests.check(!gate.m_8036_(), "a stalking goal ran on a partner");
        DralanorWorkTests.cleanup(helper, ctx);
        // After cleanup the same gate object must open, so its decision follows the context's
        // current state rather than its state at construction.
        DralanorWorkTests.check(gate.m_8036_(), "a released mob should stalk again");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 100)
    public static void partnersDoNotDespawn(GameTestHelper helper) {
        PartnerContext pig = DralanorWorkTests.partner(
                helper, helper.m_177368_(), EntityType.f_20510_, new BlockPos(2, 2, 2));
        PartnerRecord record = pig.record;
        // The record and id are kept now because pig.mob is replaced by each revival, while the id
        // stays the same.
        UUID id = record.id;
        // the despawn check is denied outright
        DralanorWorkTests.check(ForgeEventFactory.canEntityDespawn(pig.mob)
                        == Event.Result.DENY,
                "the despawn check was not denied");

        // vanish three times, fast: the third one goes back into the catcher
        Mob[] previous = {pig.mob};
        // A one-element array lets the scheduled lambdas swap in each new mob; a plain local could
        // not be reassigned, because lambdas need effectively final variables.
        previous[0].m_146870_();
        // At tick 4 a new mob must exist under the same id, next to where the old one was, with
        // the record still active; it is then removed a second time.
        helper.m_177127_(4, () -> {
            PartnerContext ctx = PartnerManager.live(id);
            DralanorWorkTests.check(ctx != null && ctx.mob != previous[0] && record.active,
                    "the vanished partner was not put back");
            DralanorWorkTests.check(ctx.mob.m_20280_(previous[0]) < 1,
                    "the partner came back somewhere else");
            previous[0] = ctx.mob;
            ctx.mob.m_146870_();
        });
        // At tick 8 the second removal must also be revived as a new mob, which is then removed a
        // third time.
        helper.m_177127_(8, () -> {
            PartnerContext ctx = PartnerManager.live(id);
            DralanorWorkTests.check(ctx != null && ctx.mob != previous[0],
                    "the second vanishing was not rescued");
            ctx.mob.m_146870_();
        });
        // At tick 12, after three removals in quick succession, no live context may remain and the
        // record must be inactive; the record is then released and the test passes.
        helper.m_177127_(12, () -> {
            DralanorWorkTests.check(PartnerManager.live(id) == null && !record.active,
                    "a partner vanishing 3 times in 30 s should go back to its catcher");
            PartnerManager.release(helper.m_177100_().m_7654_(), record);
            helper.m_177412_();
        });
    }

    /** Stand-in for a stalking goal: same simple name. */
    private static class StalkPlayerGoal extends Goal {
        /**
         * Always able to start, so a refusal in the gate test can only come from the gate.
         */
        @Override
        public boolean m_8036_() { return true; }
    }

    /**
     * Shares StalkPlayerGoal's behaviour and differs only in its name, which classification must
     * also mark as STALK.
     */
    private static class JumpscareGoal extends Goal {
        @Override
        public boolean m_8036_() { return true; }
    }
}
