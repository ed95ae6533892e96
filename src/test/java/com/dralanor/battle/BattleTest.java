package com.dralanor.battle;

import static org.junit.jupiter.api.Assertions.*;

import com.dralanor.capture.CatcherTier;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J26: a Battle Token on a trainer, the offer's button command, the battle judged each tick. */
class BattleTest {
    private final DralanorHost host = DralanorHost.start();
    private final TrainerEntity trainer = spawnTrainer();

    @AfterEach
    void stop() {
        host.stop();
    }

    private TrainerEntity spawnTrainer() {
        TrainerEntity t = ModEntities.TRAINER.get().m_20615_(host.level);
        t.presetFaction(TrainerFaction.ROOKIE);
        t.m_7678_(8.5, DralanorHost.SURFACE, 0.5, 0, 0);
        t.m_6518_(host.level, host.level.m_6436_(t.m_20183_()), MobSpawnType.NATURAL, null, null);
        host.level.m_7967_(t);
        return t;
    }

    /** A partner of the player's, stored in a catcher in its inventory. */
    private PartnerRecord partner(EntityType<? extends Mob> type) {
        Mob mob = type.m_20615_(host.level);
        mob.m_6034_(2.5, DralanorHost.SURFACE, 4.5);
        host.level.m_7967_(mob);
        PartnerRecord r = PartnerManager.capture(mob, host.player, CatcherTier.BASIC);
        ItemStack catcher = new ItemStack(ModItems.catcher(CatcherTier.BASIC));
        CatcherData.bind(catcher, r);
        host.player.m_150109_().m_36054_(catcher);
        return r;
    }

    /** Right-click on the trainer holding a Battle Token; returns the offer's button commands. */
    private List<String> challenge() {
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BATTLE_TOKEN.get()));
        int before = host.player.messages.size();
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91072_.m_105226_(mc.f_91074_, trainer, InteractionHand.MAIN_HAND);
        List<String> buttons = new ArrayList<>();
        host.player.messages.subList(before, host.player.messages.size()).forEach(m -> collect(m, buttons));
        return buttons;
    }

    private static void collect(Component c, List<String> out) {
        ClickEvent click = c.m_7383_().m_131182_();
        if (click != null && click.m_130622_() == ClickEvent.Action.RUN_COMMAND) out.add(click.m_130623_());
        c.m_7360_().forEach(s -> collect(s, out));
    }

    private int count(Item item) {
        return host.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    private String last() {
        return host.chat().get(host.chat().size() - 1);
    }

    @Test
    void strongerPartnerWinsAOneOnOneOnAnArenaAndEarnsTheRewards() {
        PartnerRecord golem = partner(EntityType.f_20460_);
        // An arena (facing north) within range centres the field one block above it.
        host.level.m_7731_(new BlockPos(4, DralanorHost.SURFACE, 6), ModBlocks.BATTLE_ARENA.get().m_49966_(), 3);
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
        assertTrue(last().endsWith("1v1 battle against " + trainer.m_5446_().getString() + " begins!"));

        for (int i = 0; i < 2000 && trainer.isBattling(); i++) host.tick(1);
        assertFalse(trainer.isBattling());
        assertTrue(last().endsWith("You beat " + trainer.m_5446_().getString() + "!"));
        assertEquals(1, trainer.losses());
        assertFalse(golem.active, "recalled");
        assertTrue(golem.xp > 0 || golem.level > 1);
        assertEquals(2, count(ModItems.BATTLE_TOKEN.get()));
        assertEquals(1, count(ModItems.HEALING_GEL.get()));
        assertEquals(3, count(Items.f_42616_), "2 emeralds, x1.5 on an arena");
        assertEquals(3, Reputation.get(host.player, TrainerFaction.ROOKIE));
    }

    @Test
    void noTokenNoOfferNoPartnersMeanNoBattle() {
        // No partner: the challenge is refused and no offer is made.
        assertTrue(challenge().isEmpty());
        assertTrue(last().endsWith("You have no healthy partners to battle with."));
        host.command("dralanor battle start " + trainer.m_20148_() + " 1");
        assertTrue(last().endsWith("That battle offer is gone. Use a Battle Token on the trainer again."));

        partner(EntityType.f_20460_);
        String button = challenge().get(0);
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        host.command(button);
        assertTrue(last().endsWith("You need a Battle Token to battle."));
        assertFalse(trainer.isBattling());
        // The offer was used up by the failed start.
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BATTLE_TOKEN.get()));
        host.command(button);
        assertTrue(last().endsWith("That battle offer is gone. Use a Battle Token on the trainer again."));
        assertFalse(trainer.isBattling());
    }

    @Test
    void leavingForfeitsAndALostTrainerIsADrawThatRefundsTheToken() {
        PartnerRecord golem = partner(EntityType.f_20460_);
        host.command(challenge().get(0));
        host.player.m_6034_(200.5, DralanorHost.SURFACE, 0.5);
        host.tick(1);
        assertFalse(trainer.isBattling());
        assertTrue(host.chat().stream().anyMatch(l -> l.endsWith("You left the battle and forfeited.")));
        assertEquals(1, trainer.wins());
        assertEquals(-1, Reputation.get(host.player, TrainerFaction.ROOKIE));
        assertFalse(golem.active);

        host.player.m_6034_(0.5, DralanorHost.SURFACE, 0.5);
        host.command(challenge().get(0));
        assertTrue(trainer.isBattling());
        trainer.m_146870_();
        assertTrue(last().endsWith("The battle ended in a draw."));
        assertEquals(1, count(ModItems.BATTLE_TOKEN.get()), "refunded");
        assertFalse(golem.active);
    }
}
