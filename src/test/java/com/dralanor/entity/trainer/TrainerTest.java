/*
 * Checks trainers and the obsessed trainer as the host spawns them, as the player clicks them
 * through the client's game mode, and as the server ticks their AI. Their teams are read from the
 * server's partner registry by the UUIDs each trainer keeps. One test shortens the settle delay
 * and upgrade interval, and teardown puts both back at 2400 and 12000 before the host stops.
 */
package com.dralanor.entity.trainer;

import static org.junit.jupiter.api.Assertions.*;

import com.dralanor.Fixtures;
import com.dralanor.config.DralanorConfig;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.partner.PartnerRegistry;
import com.dralanor.registry.ModEntities;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Trainers and the obsessed trainer, from the host's spawn, the player's click and the AI tick. */
class TrainerTest {
    private final DralanorHost host = DralanorHost.start();
    /**
     * The registry belongs to this test's server. Removed trainers' teams are checked against it,
     * so it must be fetched after the host starts.
     */
    private final PartnerRegistry registry = PartnerManager.registry(host.server);

    @AfterEach
    void stop() {
        DralanorConfig.SERVER.trainerSettleDelay.set(2400);
        DralanorConfig.SERVER.trainerBaseUpgradeInterval.set(12000);
        host.stop();
    }

    /**
     * A wild mob set to a chosen health; at 1.0 a pig is weak enough for trainers to catch.
     */
    private Mob wild(EntityType<? extends Mob> type, double x, double z, float health) {
        Mob mob = Fixtures.spawn(host, type, x, z);
        mob.m_21153_(health);
        return mob;
    }

    private static void click(TrainerEntity t) {
        Minecraft mc = Minecraft.m_91087_();
        // The click goes through the local client player's interaction with the entity, like a
        // real right-click.
        mc.f_91072_.m_105226_(mc.f_91074_, t, InteractionHand.MAIN_HAND);
    }

    @Test
    void trainerSpawnsGreetsTradesAndReleasesItsTeamWhenRemoved() {
        TrainerEntity t = Fixtures.spawnTrainer(host, ModEntities.TRAINER.get(), TrainerFaction.MERCHANT, 3, 0);
        assertEquals(TrainerFaction.MERCHANT, t.faction());
        assertTrue(t.m_5446_().getString().startsWith("Merchant "));
        assertEquals(Items.f_42408_, t.m_6844_(EquipmentSlot.CHEST).m_41720_());
        assertEquals(Items.f_42616_, t.m_21205_().m_41720_());
        // A fresh trainer holds between 6 and 12 catchers, inclusive.
        assertTrue(t.catchers() >= 6 && t.catchers() <= 12);
        List<UUID> team = List.copyOf(t.partnerIds());
        assertFalse(team.isEmpty());
        for (UUID id : team) {
            PartnerRecord r = registry.get(id);
            assertEquals(PartnerRecord.OwnerKind.TRAINER, r.ownerKind);
            assertEquals(t.m_20148_(), r.owner);
            // Every starting partner is stored, not out in the world, and belongs to the trainer
            // as a trainer-owned record.
            assertFalse(r.active);
        }

        // Sneaking: the greeting, with the player's reputation.
        host.player.m_20260_(true);
        click(t);
        host.player.m_20260_(false);
        assertTrue(host.chat().stream().anyMatch(l -> l.endsWith("Welcome, friend! Take a look at my goods.")));
        assertTrue(host.chat().stream().anyMatch(l -> l.startsWith("Team: " + team.size() + " partners") && l.endsWith("Your reputation: 0")));

        // Standing: the trade menu; 1 emerald buys 4 basic catchers.
        host.player.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 3));
        click(t);
        MerchantMenu menu = assertInstanceOf(MerchantMenu.class, host.player.f_36096_);
        assertSame(host.player, t.m_7962_());
        // Offer 0 is chosen, then a quick move on slot 2 takes the result once. That spends one
        // emerald and raises the offer's use count to 1.
        menu.m_40063_(0);
        menu.m_40073_(0);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91072_.m_171799_(menu.f_38840_, 2, 0, ClickType.QUICK_MOVE, mc.f_91074_);
        // Closing the container ends the trade, which is why the trader's customer is then null.
        mc.f_91074_.m_6915_();
        assertNull(t.m_7962_());
        assertEquals(1, t.m_6616_().get(0).m_45371_());
        assertEquals(2, Fixtures.count(host.player.m_150109_(), Items.f_42616_));

        // Removing the trainer must drop every team member from the registry, as the loop checks
        // id by id.
        t.m_146870_();
        for (UUID id : team) assertNull(registry.get(id), "released");
    }

    @Test
    void trainerCapturesAWeakenedWildMobWithACatcher() {
        TrainerEntity t = Fixtures.spawnTrainer(host, ModEntities.TRAINER.get(), TrainerFaction.ROOKIE, 20, 20);
        t.catchers = 10; // a full stock: it crafts none meanwhile
        int team = t.partnerIds().size();
        // A pig two blocks east of the trainer, at 1 health, is the capture target.
        Mob pig = wild(EntityType.f_20510_, 22.5, 20.5, 1.0F);
        Fixtures.tickUntil(host, 3000, pig::m_213877_);
        assertTrue(pig.m_213877_(), "caught");
        assertEquals(team + 1, t.partnerIds().size());
        assertTrue(t.catchers() < 10, "catchers were thrown");
        // The new partner is appended, so it sits at the old team size as its index.
        PartnerRecord caught = registry.get(t.partnerIds().get(team));
        assertEquals(t.m_20148_(), caught.owner);
        assertEquals(TrainerFaction.ROOKIE.catcherTier(), caught.tier);
    }

    @Test
    void trainerSettlesBuildsStageByStageAndPutsAPartnerToWork() {
        // No settle delay and a 200-tick upgrade interval keep the settling steps within the tick
        // limits below.
        DralanorConfig.SERVER.trainerSettleDelay.set(0);
        DralanorConfig.SERVER.trainerBaseUpgradeInterval.set(200);
        TrainerEntity t = Fixtures.spawnTrainer(host, ModEntities.TRAINER.get(), TrainerFaction.ROOKIE, 40, 40);
        Fixtures.tickUntil(host, 100, () -> t.home != null);
        BlockPos home = t.home;
        assertNotNull(home);
        // The second stage's site (12 blocks east) is uneven: the stage waits instead of being skipped.
        BlockPos bump = home.m_7918_(15, 0, 3);
        host.level.m_7731_(bump, Blocks.f_50652_.m_49966_(), 3);
        host.level.m_7731_(bump.m_7494_(), Blocks.f_50652_.m_49966_(), 3);
        host.level.m_7731_(bump.m_6630_(2), Blocks.f_50652_.m_49966_(), 3);
        // Waiting until the upgrade time is more than 40 ticks past gives the blocked stage its
        // chance, and it must stay at stage 0.
        Fixtures.tickUntil(host, 1000, () -> t.nextUpgradeAt > 0 && host.level.m_46467_() > t.nextUpgradeAt + 40);
        assertEquals(0, t.stage);
        assertTrue(BlockPos.m_121990_(home.m_7918_(-4, 0, -4), home.m_7918_(4, 1, 4))
                .anyMatch(p -> host.level.m_8055_(p).m_60713_(Blocks.f_50683_)), "the starter camp's campfire");
        // Clearing the column lets the same stage build, and it must be the next stage reached,
        // not a later one.
        for (int dy = 0; dy < 3; dy++) host.level.m_7731_(bump.m_6630_(dy), Blocks.f_50016_.m_49966_(), 3);
        Fixtures.tickUntil(host, 2000, () -> t.stage == 1);
        assertEquals(1, t.stage, "the skipped stage is built next");

        // After building, one of the trainer's partners must be out in ORDER mode with an order
        // set.
        Fixtures.tickUntil(host, 1300, () -> t.partnerIds().stream().map(registry::get)
                .anyMatch(r -> r.active && r.mode == CommandMode.ORDER && r.order != null));
        assertTrue(t.partnerIds().stream().map(registry::get).anyMatch(r -> r.active && r.mode == CommandMode.ORDER));
    }

    @Test
    void obsessedTrainerCatchesWithoutUsingCatchersAndNeverDespawns() {
        // Spawned with no faction given, it still reports OBSESSED, starts with two partners and
        // is persistent.
        ObsessedTrainerEntity o = Fixtures.spawnTrainer(host, ModEntities.OBSESSED_TRAINER.get(), null, -20, -20);
        assertEquals(TrainerFaction.OBSESSED, o.faction());
        assertEquals(2, o.partnerIds().size());
        assertTrue(o.m_21532_());
        // Even at a squared distance of 1.0E9 it does not ask to despawn.
        assertFalse(o.m_6785_(1.0E9));
        o.catchers = 10; // a full stock: it crafts none meanwhile
        Mob pig = wild(EntityType.f_20510_, -15.5, -19.5, 1.0F);
        Fixtures.tickUntil(host, 2000, pig::m_213877_);
        assertTrue(pig.m_213877_(), "caught");
        assertEquals(3, o.partnerIds().size());
        // Its catcher count never falls below the full stock of 10 it was given.
        assertTrue(o.catchers() >= 10, "none used up");
    }

    @Test
    void hostileMobsHuntTrainersWhoDefendThemselvesWithPartners() {
        TrainerEntity t = Fixtures.spawnTrainer(host, ModEntities.TRAINER.get(), TrainerFaction.ELITE, 30, -30);
        Mob zombie = wild(EntityType.f_20501_, 36.5, -29.5, 20.0F);
        // Zombies carry the trainer-hunting goal, which makes the trainer their target within 100
        // ticks.
        assertTrue(zombie.f_21346_.m_148105_().stream().anyMatch(g -> g.m_26015_() instanceof TrainerAggro.HuntTrainers));
        Fixtures.tickUntil(host, 100, () -> zombie.m_5448_() == t);
        assertSame(t, zombie.m_5448_(), "the zombie hunts the trainer");
        // Defense means one of the trainer's live partners targets the zombie, found by matching
        // live contexts against the team ids.
        Fixtures.tickUntil(host, 400, () -> PartnerManager.liveContexts().stream().anyMatch(c -> t.partnerIds().contains(c.record.id) && c.mob.m_5448_() == zombie));
        assertTrue(PartnerManager.liveContexts().stream().anyMatch(c -> t.partnerIds().contains(c.record.id) && c.mob.m_5448_() == zombie));
    }
}
