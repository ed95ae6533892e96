/*
 * Tests trainer battles end to end on a fresh host. Each test catches a partner for the player,
 * uses a Battle Token on a rookie trainer, and reads the button commands from the chat messages
 * that use produced. Running such a command starts the battle. The test then ticks the host, or
 * breaks the battle off, and checks the trainer's record, the partner record's flags, the player's
 * item counts, reputation and the last chat line. The host is stopped after every test.
 */
package com.dralanor.battle;

import static com.google.common.collect.Iterables.getLast;
import static org.junit.jupiter.api.Assertions.*;

import com.dralanor.Fixtures;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A Battle Token on a trainer, the offer's button command, the battle judged each tick. */
class BattleTest {
    /**
     * Each test gets a new host, because JUnit builds a new instance of the class for every test
     * method; stop() ends it afterwards.
     */
    private final DralanorHost host = DralanorHost.start();
    /**
     * The trainer belongs to the ROOKIE faction, which is the reputation the tests read back.
     */
    private final TrainerEntity trainer = Fixtures.spawnTrainer(host, ModEntities.TRAINER.get(), TrainerFaction.ROOKIE, 8, 0);

    @AfterEach
    void stop() {
        host.stop();
    }

    /** A partner of the player's, stored in a catcher in its inventory. */
    private PartnerRecord partner(EntityType<? extends Mob> type) {
        ItemStack catcher = Fixtures.caught(Fixtures.spawn(host, type, 2.5, 4.5), host.player);
        host.player.m_150109_().m_36054_(catcher);
        // The record is looked up through the catcher, so a test can read the partner's active
        // flag, xp and level once the battle ends.
        return Fixtures.record(host, catcher);
    }

    /** Right-click on the trainer holding a Battle Token; returns the offer's button commands. */
    private List<String> challenge() {
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BATTLE_TOKEN.get()));
        // Only messages added after this index are scanned for buttons, so an earlier offer's
        // button is never returned again; the list is empty when no offer is made.
        int before = host.player.messages.size();
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91072_.m_105226_(mc.f_91074_, trainer, InteractionHand.MAIN_HAND);
        return Fixtures.buttons(host.player.messages.subList(before, host.player.messages.size()));
    }

    private int count(Item item) {
        return Fixtures.count(host.player.m_150109_(), item);
    }

    @Test
    void strongerPartnerWinsAOneOnOneOnAnArenaAndEarnsTheRewards() {
        PartnerRecord golem = partner(EntityType.f_20460_);
        // An arena (facing north) within range centres the field one block above it.
        host.level.m_7731_(new BlockPos(4, DralanorHost.SURFACE, 6), ModBlocks.BATTLE_ARENA.get().m_49966_(), 3);
        // The offer has exactly one button, whose command names the trainer by UUID and ends in 1.
        List<String> buttons = challenge();
        assertEquals(List.of("/dralanor battle start " + trainer.m_20148_() + " 1"), buttons);
        host.command(buttons.get(0));
        assertTrue(trainer.isBattling());
        assertEquals(0, count(ModItems.BATTLE_TOKEN.get()), "the token is paid");
        PartnerContext mine = PartnerManager.live(golem.id);
        assertTrue(mine.inBattle());
        // Four blocks to either side of it, facing each other (they may have taken a step since).
        assertTrue(mine.mob.m_20238_(new Vec3(4.5, DralanorHost.SURFACE, 10.5)) < 0.25);
        PartnerContext theirs = PartnerManager.live(trainer.healthyPartners().get(0).id);
        assertTrue(theirs.mob.m_20238_(new Vec3(4.5, DralanorHost.SURFACE, 2.5)) < 0.25);
        assertTrue(getLast(host.chat()).endsWith("1v1 battle against " + trainer.m_5446_().getString() + " begins!"));

        // Up to 2000 ticks are allowed for the fight; the assertFalse after it catches a battle
        // that never ended.
        Fixtures.tickUntil(host, 2000, () -> !trainer.isBattling());
        assertFalse(trainer.isBattling());
        assertTrue(getLast(host.chat()).endsWith("You beat " + trainer.m_5446_().getString() + "!"));
        assertEquals(1, trainer.losses());
        assertFalse(golem.active, "recalled");
        // Either condition passes, so the test holds whether the reward shows as xp or as a gained
        // level.
        assertTrue(golem.xp > 0 || golem.level > 1);
        // The paid token is gone, so two tokens here are the reward, given alongside one gel and
        // the emeralds.
        assertEquals(2, count(ModItems.BATTLE_TOKEN.get()));
        assertEquals(1, count(ModItems.HEALING_GEL.get()));
        assertEquals(3, count(Items.f_42616_), "2 emeralds, x1.5 on an arena");
        assertEquals(3, Reputation.get(host.player, TrainerFaction.ROOKIE));
    }

    @Test
    void noTokenNoOfferNoPartnersMeanNoBattle() {
        // No partner: the challenge is refused and no offer is made.
        assertTrue(challenge().isEmpty());
        assertTrue(getLast(host.chat()).endsWith("You have no healthy partners to battle with."));
        // A start with no stored offer is answered as a vanished offer, not as a missing partner.
        host.command("dralanor battle start " + trainer.m_20148_() + " 1");
        assertTrue(getLast(host.chat()).endsWith("That battle offer is gone. Use a Battle Token on the trainer again."));

        partner(EntityType.f_20460_);
        String button = challenge().get(0);
        // The button is kept while the hand is emptied, so the start fails for lack of a token.
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        host.command(button);
        assertTrue(getLast(host.chat()).endsWith("You need a Battle Token to battle."));
        assertFalse(trainer.isBattling());
        // The offer was used up by the failed start.
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BATTLE_TOKEN.get()));
        // Pressing the same button again fails even with a token, which shows the failed start
        // used up the offer.
        host.command(button);
        assertTrue(getLast(host.chat()).endsWith("That battle offer is gone. Use a Battle Token on the trainer again."));
        assertFalse(trainer.isBattling());
    }

    @Test
    void leavingForfeitsAndALostTrainerIsADrawThatRefundsTheToken() {
        PartnerRecord golem = partner(EntityType.f_20460_);
        host.command(challenge().get(0));
        // Moving the player to x 200.5 is far enough that one tick ends the battle as a forfeit,
        // which gives the trainer a win and the ROOKIE faction -1 reputation.
        host.player.m_6034_(200.5, DralanorHost.SURFACE, 0.5);
        host.tick(1);
        assertFalse(trainer.isBattling());
        assertTrue(host.chat().stream().anyMatch(l -> l.endsWith("You left the battle and forfeited.")));
        assertEquals(1, trainer.wins());
        assertEquals(-1, Reputation.get(host.player, TrainerFaction.ROOKIE));
        assertFalse(golem.active);

        // The player returns to the origin so the trainer can be challenged again.
        host.player.m_6034_(0.5, DralanorHost.SURFACE, 0.5);
        host.command(challenge().get(0));
        assertTrue(trainer.isBattling());
        // The trainer is removed mid-battle; that ends it as a draw and gives the paid token back,
        // so the count is 1.
        trainer.m_146870_();
        assertTrue(getLast(host.chat()).endsWith("The battle ended in a draw."));
        assertEquals(1, count(ModItems.BATTLE_TOKEN.get()), "refunded");
        assertFalse(golem.active);
    }
}
