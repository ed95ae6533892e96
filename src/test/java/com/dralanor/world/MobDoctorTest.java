/*
 * Checks that the Mob Doctor villager claims the healer block as its job site, exposes its trade
 * tables and the wandering trader's entries, and treats injured partners. The treatment tests
 * build a pig partner in a hotbar catcher, summon it and knock it out, then right-click a doctor
 * through the client game mode with that slot selected. From there they read emeralds, the live
 * partner map, the partner record and chat lines.
 */
package com.dralanor.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.Fixtures;
import com.dralanor.capture.CatcherTier;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModItems;
import com.dralanor.registry.ModVillagers;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Mob Doctor's job site, its trades and the wanderer's, and treating an injured partner. */
class MobDoctorTest {
    /**
     * Each test gets its own host, and stop() shuts it down afterward.
     */
    private final DralanorHost host = DralanorHost.start();

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * Spawns a villager on the surface at the given x and z; a doctor is given the Mob Doctor
     * profession at level 2 before it is added, so it needs no job site.
     */
    private Villager villager(double x, double z, boolean doctor) {
        Villager v = EntityType.f_20492_.m_20615_(host.level);
        v.m_7678_(x, DralanorHost.SURFACE, z, 0, 0);
        if (doctor) v.m_34375_(v.m_7141_().m_35565_(ModVillagers.MOB_DOCTOR.get()).m_35561_(2));
        host.level.m_7967_(v);
        return v;
    }

    /** A pig partner of Dev's whose catcher is in this hotbar slot, knocked out (injured) in the field. */
    private ItemStack injuredPartner(int slot) {
        // The pig is spawned at 2.5, 2.5 and caught by Dev; the catcher then goes into the given
        // slot, so one test can set up several partners.
        ItemStack catcher = Fixtures.caught(Fixtures.spawn(host, EntityType.f_20510_, 2.5, 2.5), host.player);
        host.player.m_150109_().m_6836_(slot, catcher);
        PartnerRecord record = Fixtures.record(host, catcher);
        // The partner must be out in the world before knockOut can find its live context by record
        // id.
        PartnerManager.summon(record, host.level, new Vec3(2.5, DralanorHost.SURFACE, 2.5), 0f, false);
        PartnerManager.knockOut(PartnerManager.live(record.id), true);
        return catcher;
    }

    /** Dev right-clicks the villager holding this hotbar slot, as the client's game mode sends it. */
    private void click(Villager doctor, int slot) {
        // Selects the slot first, because the click below uses the main hand, which holds the
        // selected slot's catcher.
        host.player.m_150109_().f_35977_ = slot;
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91072_.m_105226_(mc.f_91074_, doctor, InteractionHand.MAIN_HAND);
    }

    /**
     * Counts every emerald in the inventory, across all stacks.
     */
    private int emeralds() {
        return Fixtures.count(host.player.m_150109_(), Items.f_42616_);
    }

    @Test
    void healerIsTheJobSiteAndTradesAreAdded() {
        // Only one healer block exists, so of the two villagers spawned beside it only one can
        // take it as a job site.
        host.level.m_46597_(new BlockPos(6, DralanorHost.SURFACE, 2), ModBlocks.MOB_HEALER.get().m_49966_());
        Villager first = villager(2.5, 2.5, false), second = villager(2.5, 4.5, false);
        // Forty ticks give the villagers time to find and claim the healer.
        host.tick(40);
        assertTrue(DoctorService.isDoctor(first) != DoctorService.isDoctor(second), "one healer, one doctor");
        Villager doctor = DoctorService.isDoctor(first) ? first : second;
        // The villager that lost the healer must keep the plain profession.
        assertEquals(VillagerProfession.f_35585_, (doctor == first ? second : first).m_7141_().m_35571_());
        // Formats each offer as cost count, result item and result count, then sorts them so the
        // check does not depend on offer order; for example, one cost item for two catchers gives
        // "1 basic_mob_catcher x2".
        List<String> offers = doctor.m_6616_().stream()
                .map(o -> o.m_45352_().m_41613_() + " " + o.m_45368_().m_41720_() + " x" + o.m_45368_().m_41613_()).sorted().toList();
        assertEquals(List.of("1 basic_mob_catcher x2", "2 healing_gel x2"), offers);
        var table = VillagerTrades.TRADES.get(ModVillagers.MOB_DOCTOR.get());
        // The doctor's table has exactly two trades at each level from 1 to 5.
        for (int level = 1; level <= 5; level++) assertEquals(2, table.get(level).length, "level " + level);
        // The first master-level (level 5) trade must cost 32 and give a diamond-tier catcher.
        MerchantOffer master = table.get(5)[0].m_213663_(doctor, doctor.m_217043_());
        assertEquals(32, master.m_45352_().m_41613_());
        assertTrue(master.m_45368_().m_150930_(ModItems.catcher(CatcherTier.DIAMOND)));
        // Wandering trader key 2 is the rare list and key 1 the common list; their first entries
        // give 3 items and healing gel respectively.
        MerchantOffer rare = VillagerTrades.WANDERING_TRADER_TRADES.get(2)[0].m_213663_(doctor, doctor.m_217043_());
        assertEquals(3, rare.m_45368_().m_41613_());
        assertTrue(VillagerTrades.WANDERING_TRADER_TRADES.get(1)[0].m_213663_(doctor, doctor.m_217043_())
                .m_45368_().m_150930_(ModItems.HEALING_GEL.get()));
    }

    @Test
    void doctorTreatsAnInjuredPartnerForItsFee() {
        // The doctor stands at 6.5, 6.5, a few blocks from where the partner is summoned at 2.5,
        // 2.5, so "beside the doctor" proves the partner was moved.
        Villager doctor = villager(6.5, 6.5, true);
        ItemStack catcher = injuredPartner(5);
        PartnerRecord record = Fixtures.record(host, catcher);
        host.player.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 3));
        click(doctor, 5);
        // Three emeralds minus the one-emerald fee leaves 2.
        assertEquals(2, emeralds());
        PartnerContext ctx = PartnerManager.live(record.id);
        assertNotNull(ctx, "partner summoned at the doctor");
        // The partner is summoned again within 2 blocks of the doctor for the treatment.
        assertTrue(ctx.mob.m_20270_(doctor) < 2.0, "beside the doctor");
        assertTrue(host.chat().contains("[Dralanor] The doctor is treating Pig..."), host.chat().toString());
        // Sixty ticks are enough for the treatment to finish and recall the partner.
        host.tick(60);
        assertNull(PartnerManager.live(record.id), "recalled when done");
        assertFalse(record.injured);
        assertEquals(record.maxHealth, record.health);
        // The main hand still holds the slot-5 catcher, whose cached injured flag must be cleared
        // along with the record.
        assertFalse(CatcherData.cachedInjured(host.player.m_21205_()));
        assertTrue(host.chat().contains("[Dralanor] Pig is fully healed and back in its catcher."), host.chat().toString());
    }

    @Test
    void doctorRefusesWithoutFeeWhileBusyAndWhenNotInjured() {
        Villager doctor = villager(6.5, 6.5, true);
        ItemStack first = injuredPartner(5), second = injuredPartner(6);
        // With no emeralds the first click is refused and nothing is summoned.
        click(doctor, 5);
        assertNull(PartnerManager.live(CatcherData.partnerId(first)), "no emeralds, no treatment");
        host.player.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 2));
        // Slot 5 pays the fee and starts treatment; slot 6 is refused as busy; slot 5 again is
        // refused because that partner is now out rather than resting in its catcher.
        click(doctor, 5);
        click(doctor, 6);
        click(doctor, 5);
        // Two emeralds minus the single paid fee leaves 1.
        assertEquals(1, emeralds(), "only the first treatment is paid");
        assertNull(PartnerManager.live(CatcherData.partnerId(second)));
        // Only chat lines that contain "octor" or "Treatment" are kept, with the mod prefix
        // removed, so these four messages must appear in this exact order.
        assertEquals(List.of("Treatment costs 1 emeralds.", "The doctor is treating Pig...",
                "The doctor is busy. Come back soon.", "Pig doesn't need the doctor. Only injured partners resting in their catcher can be treated."),
                host.chat().stream().filter(s -> s.contains("octor") || s.contains("Treatment"))
                        .map(s -> s.replace("[Dralanor] ", "")).toList());
    }
}
