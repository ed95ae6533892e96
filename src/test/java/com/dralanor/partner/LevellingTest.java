/*
 * Checks three sources of partner XP: a kill, a Training Manual used on the partner and a nearby
 * Training Dummy. It also checks what level-ups do to the partner's stats. A Forge listener
 * records each LevelUp event as "old>new" and is removed in finally.
 */
package com.dralanor.partner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.Fixtures;
import com.dralanor.api.event.PartnerEvent;
import com.dralanor.example.DralanorHost;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** XP from kills, the Training Manual and the Training Dummy; levels raise the stats. */
class LevellingTest {
    private final DralanorHost host = DralanorHost.start();
    private final Minecraft mc = Minecraft.m_91087_();

    @AfterEach
    void stop() {
        host.stop();
    }

    private PartnerContext partner(Player owner, int dx) {
        // Summons the partner dx blocks along x and 3 along z from the host player.
        return Fixtures.summoned(host, EntityType.f_20501_, owner, 1, host.player.m_20182_().m_82520_(dx, 0, 3));
    }

    @Test
    void killsManualAndDummyRaiseXpAndLevel() {
        List<String> levelUps = new ArrayList<>();
        // One event per level change, not per level: the jump from 1 to 4 is recorded once, as
        // "1>4".
        Consumer<PartnerEvent.LevelUp> listener = e -> levelUps.add(e.getOldLevel() + ">" + e.getNewLevel());
        MinecraftForge.EVENT_BUS.addListener(listener);
        try {
            PartnerContext p = partner(host.player, 0);
            PartnerContext foreign = partner(host.login("Other"), -3);
            Mob prey = Fixtures.spawn(host, EntityType.f_20501_, p.mob.m_20185_() + 1, p.mob.m_20189_());
            // A 100-point hit credited to the partner kills the prey outright.
            prey.m_6469_(DamageSource.m_19370_(p.mob), 100);
            assertEquals(15, p.record.xp, "5 + half the victim's 20 max health");

            ItemStack manuals = Fixtures.hold(host, new ItemStack(ModItems.TRAINING_MANUAL.get(), 2));
            host.tick(2);
            // A manual used on another player's partner gives no XP and isn't consumed.
            mc.f_91072_.m_105226_(mc.f_91074_, foreign.mob, InteractionHand.MAIN_HAND);
            assertEquals(0, foreign.record.xp, "only an own partner is trained");
            assertEquals(2, manuals.m_41613_());
            mc.f_91072_.m_105226_(mc.f_91074_, p.mob, InteractionHand.MAIN_HAND);
            // 515 XP: levels 1 to 4 cost 40 + 121 + 232 (xpBase 40 x level^1.6), 122 are left.
            assertEquals(4, p.record.level);
            // The 515 includes the 15 from the kill, so the manual added 500.
            assertEquals(122, p.record.xp);
            assertEquals(1, manuals.m_41613_());
            // The 20 base health gains 2% for each of the three levels: 20 x 1.06 = 21.2.
            assertEquals(21.2F, p.mob.m_21233_(), 1e-4, "+2% max health a level");
            assertEquals(List.of("1>4"), levelUps);
            assertTrue(host.chat().contains("[Dralanor] Zombie reached level 4!"), host.chat().toString());

            PartnerManager.setMode(p, CommandMode.STAND, null);
            host.level.m_46597_(p.mob.m_20183_().m_7918_(2, 0, 0), ModBlocks.TRAINING_DUMMY.get().m_49966_());
            host.tick(40);
            assertEquals(124, p.record.xp, "2 XP every 40 ticks");
            // At level 20 the dummy gives nothing: 80 more ticks leave the XP at 124.
            p.record.level = 20;
            host.tick(80);
            assertEquals(124, p.record.xp, "no training at the dummy's cap");
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
    }
}
