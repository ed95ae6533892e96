/*
 * Exercises partner behaviour per command mode on a live host: which mob a partner takes as its
 * target, where it walks, how it treats its owner, which goals are added to mobs without an
 * attack, and how brain-driven mobs are steered. Partners are made through Fixtures.summoned at
 * level 1 near the host player, targets are placed as mobs without AI so they neither wander nor
 * fight back, and each step sets a mode and ticks the host before asserting. JUnit builds a new
 * instance per test, so every test gets its own host.
 */
package com.dralanor.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.Fixtures;
import com.dralanor.ai.goal.BrainBridgeGoal;
import com.dralanor.ai.goal.GoalGate;
import com.dralanor.ai.goal.PartnerMeleeGoal;
import com.dralanor.ai.goal.PartnerTackleGoal;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Partner AI per mode on the stand-in's goal and target selectors. */
class PartnerAiTest {
    private final DralanorHost host = DralanorHost.start();
    /**
     * The player's starting block position, used as the origin for guard posts.
     */
    private final BlockPos base = host.player.m_20183_();

    @AfterEach
    void stop() {
        host.stop();
    }

    private PartnerContext partner(EntityType<?> type, int dx, int dz) {
        // Offsets are whole blocks along x and z from the player's exact position, at the same
        // height.
        return Fixtures.summoned(host, type, host.player, 1, host.player.m_20182_().m_82520_(dx, 0, dz));
    }

    /** A mob without AI: it stays where it is put, a target and a bystander. */
    private Mob still(EntityType<? extends Mob> type, int dx, int dz) {
        Mob mob = Fixtures.spawn(host, type, host.player.m_20185_() + dx, host.player.m_20189_() + dz);
        mob.m_21557_(true);
        return mob;
    }

    /**
     * Twenty ticks after the mode change let the target selectors run under the new rules before
     * the target is read.
     */
    private void mode(PartnerContext p, CommandMode mode, GlobalPos anchor) {
        PartnerManager.setMode(p, mode, anchor);
        host.tick(20);
    }

    @Test
    void eachModeTakesItsOwnTargets() {
        // Along z from the player: the partner at 10, the post at 10, the villager at 13 (3 from
        // the post) and the zombie at 28 (18 from the post). Guard finds no target because the
        // zombie is past the radius and the villager is no threat; rampage skips the other player,
        // who stands one block from the partner, and takes the villager.
        PartnerContext p = partner(EntityType.f_20501_, 0, 10);
        ServerPlayer other = host.login("Other");
        other.m_6034_(p.mob.m_20185_() + 1, DralanorHost.SURFACE, p.mob.m_20189_());
        Mob villager = still(EntityType.f_20492_, 0, 13);
        Mob zombie = still(EntityType.f_20501_, 0, 28);
        GlobalPos post = GlobalPos.m_122643_(host.level.m_46472_(), base.m_7918_(0, 0, 10));

        mode(p, CommandMode.GUARD, post);
        assertNull(p.mob.m_5448_(), "18 blocks is beyond the guard radius; the villager is no threat");
        mode(p, CommandMode.RAMPAGE, null);
        assertSame(villager, p.mob.m_5448_(), "the owner and the other player are protected");
        mode(p, CommandMode.STAND, null);
        assertNull(p.mob.m_5448_());
        // The target is null straight after the set call, with no tick between, so stand mode
        // refuses a target even when it is set directly.
        p.mob.m_6710_(zombie);
        assertNull(p.mob.m_5448_());
        mode(p, CommandMode.HUNT, null);
        assertSame(zombie, p.mob.m_5448_());
        mode(p, CommandMode.STAND, null);
        host.level.m_46597_(post.m_122646_(), ModBlocks.COMMAND_BEACON.get().m_49966_());
        // With a command beacon placed at the post, the same zombie 18 blocks off is now inside
        // the widened radius of 24.
        mode(p, CommandMode.GUARD, post);
        assertSame(zombie, p.mob.m_5448_(), "a command beacon at the post widens the guard radius to 24");
    }

    @Test
    void followersComeToTheOwnerAndGuardsGoBackToTheirPost() {
        PartnerContext follower = partner(EntityType.f_20501_, 0, 10);
        PartnerContext guard = partner(EntityType.f_20501_, 10, 0);
        // The anchor passed is null, yet a post is read back from the record right after, so guard
        // mode supplies its own anchor; the guard is then pushed 8 blocks off it along x.
        PartnerManager.setMode(guard, CommandMode.GUARD, null);
        BlockPos post = guard.record.anchor.m_122646_();
        guard.mob.m_6034_(post.m_123341_() + 8.5, DralanorHost.SURFACE, post.m_123343_() + 0.5);
        host.tick(80);
        // Squared distance: under 16 means the follower is within 4 blocks of the owner after 80
        // ticks.
        assertTrue(follower.mob.m_20280_(host.player) < 16, "distance² " + follower.mob.m_20280_(host.player));
        assertTrue(guard.mob.m_20183_().m_123331_(post) <= 2, guard.mob.m_20183_() + " vs " + post);
    }

    @Test
    void theOwnerIsNeverATargetAndIsDefended() {
        PartnerContext p = partner(EntityType.f_20501_, 0, 3);
        host.tick(5);
        // The owner hits the partner for 1; twenty ticks later it still has no target, and setting
        // the owner as target directly also leaves none.
        p.mob.m_6469_(DamageSource.m_19344_(host.player), 1);
        host.tick(20);
        assertNull(p.mob.m_5448_(), "the owner's stray hit is not answered");
        p.mob.m_6710_(host.player);
        assertNull(p.mob.m_5448_());
        // The partner's attack on the owner is rejected and health stays at its full 20.
        assertFalse(host.player.m_6469_(DamageSource.m_19370_(p.mob), 3));
        assertEquals(20, host.player.m_21223_());

        // The still villager hurting the owner is enough for it to become the partner's target
        // within 20 ticks.
        Mob villager = still(EntityType.f_20492_, 3, 0);
        host.player.m_6469_(DamageSource.m_19370_(villager), 1);
        host.tick(20);
        assertSame(villager, p.mob.m_5448_(), "whatever hurts the owner is a threat");
    }

    @Test
    void mobsWithoutAnAttackGetOneAndDoNotPanic() {
        PartnerContext pig = partner(EntityType.f_20510_, 0, 5);
        PartnerContext fox = partner(EntityType.f_20452_, 0, -5);
        // The pig gets a tackle goal, the fox a melee goal, and the pig's panic goal is wrapped in
        // a GoalGate rather than added as it is.
        assertTrue(pig.mob.f_21345_.m_148105_().stream().anyMatch(w -> w.m_26015_() instanceof PartnerTackleGoal));
        assertTrue(fox.mob.f_21345_.m_148105_().stream().anyMatch(w -> w.m_26015_() instanceof PartnerMeleeGoal));
        assertTrue(pig.mob.f_21345_.m_148105_().stream().anyMatch(w -> w.m_26015_() instanceof GoalGate g && g.inner() instanceof PanicGoal));
        Mob pigFoe = still(EntityType.f_20501_, 1, 5);
        Mob foxFoe = still(EntityType.f_20501_, 1, -5);
        host.tick(5);
        // Each partner is hurt by a still zombie one block away; after 40 ticks both zombies are
        // below their 20 health, so the added attacks land.
        pig.mob.m_6469_(DamageSource.m_19370_(pigFoe), 1);
        fox.mob.m_6469_(DamageSource.m_19370_(foxFoe), 1);
        host.tick(40);
        assertTrue(pigFoe.m_21223_() < 20, "the pig tackles");
        assertTrue(foxFoe.m_21223_() < 20, "the fox bites");
        assertTrue(pig.mob.f_21345_.m_25386_().noneMatch(w -> w.m_26015_() instanceof GoalGate), "the pig panics");
    }

    @Test
    void brainPartnersAreBridged() {
        // The piglin is looked up by resource location and must be given a BrainBridgeGoal.
        PartnerContext piglin = partner(Registry.byKey(Registry.f_122903_).get(new ResourceLocation("piglin")), 0, 5);
        assertTrue(piglin.mob.f_21345_.m_148105_().stream().anyMatch(w -> w.m_26015_() instanceof BrainBridgeGoal));
        // The rival partner belongs to another player and is held in stand mode at x 2, nearer to
        // the piglin at x 0 than the still zombie at x 5, all at z 5.
        PartnerContext rival = Fixtures.summoned(host, EntityType.f_20501_, host.login("Other"), 1, host.player.m_20182_().m_82520_(2, 0, 5));
        PartnerManager.setMode(rival, CommandMode.STAND, null);
        Mob zombie = still(EntityType.f_20501_, 5, 5);
        for (CommandMode m : new CommandMode[] {CommandMode.GUARD, CommandMode.HUNT}) {
            mode(piglin, m, null);
            // In guard and in hunt the brain memory read here must name the zombie, not the nearer
            // rival partner, and switching back to stand must empty it before the next mode is
            // tried.
            assertSame(zombie, piglin.mob.m_6274_().m_21952_(MemoryModuleType.f_26372_).orElse(null),
                    m + ": the other player's partner is nearer but no threat");
            mode(piglin, CommandMode.STAND, null);
            assertTrue(piglin.mob.m_6274_().m_21952_(MemoryModuleType.f_26372_).isEmpty());
        }
    }
}
