/*
 * Posts the name-tag render event the renderer would fire for an entity and reads the text the
 * mod's handler leaves in it. The player's own partners show a star, level and mode, and another
 * player's partner shows its level and owner name. A partner 20 blocks away keeps its plain name.
 * In battle, a crossed-swords mark takes the mode's place.
 */
package com.dralanor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dralanor.Fixtures;
import com.dralanor.battle.Battle;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.registry.ModEntities;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Partner nameplates, as the renderer asks for an entity's name tag. */
class NameplateTest {
    private final DralanorHost host = DralanorHost.start();

    @AfterEach
    void stop() {
        host.stop();
    }

    private PartnerContext partner(ServerPlayer owner, int level, int dx) {
        // Each partner is a pig summoned dx blocks sideways and three blocks along +z from the
        // player, at the given level and for the given owner.
        return Fixtures.summoned(host, EntityType.f_20510_, owner, level, host.player.m_20182_().m_82520_(dx, 0, 3));
    }

    private static String tag(Entity entity) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_5446_(), null, new PoseStack(), null, 0, 0F);
        MinecraftForge.EVENT_BUS.post(event);
        // ALLOW means the handler forces the tag to be shown, not merely reworded.
        assertEquals(Event.Result.ALLOW, event.getResult());
        return event.getContent().getString();
    }

    @Test
    void ownPartnersShowStarAndModeOthersTheirOwner() {
        PartnerContext own = partner(host.player, 7, 2);
        PartnerContext foreign = partner(host.login("Other"), 3, -2);
        PartnerManager.setMode(own, CommandMode.GUARD, null);
        host.tick(2);
        assertEquals("\u2605 Pig Lv.7 \u00b7 Guard", tag(own.mob));
        assertEquals("Pig Lv.3 (Other)", tag(foreign.mob));
        // Twenty blocks east lies past the 16-block label range named in the assertion message.
        // The plain event's result is left unchecked, and its content stays "Pig".
        PartnerContext far = partner(host.player, 1, 20);
        PartnerManager.setMode(far, CommandMode.STAND, null);
        host.tick(2);
        RenderNameTagEvent plain = new RenderNameTagEvent(far.mob, far.mob.m_5446_(), null, new PoseStack(), null, 0, 0F);
        MinecraftForge.EVENT_BUS.post(plain);
        assertEquals("Pig", plain.getContent().getString(), "beyond partnerLabelRange (16)");

        Battle.sparring(host.level, ModEntities.TRAINER.get().m_20615_(host.level), own, foreign);
        // A sparring battle alone does not reach the client, which is why the partner is synced
        // and a tick passes before the sword mark is expected.
        PartnerManager.syncToTrackers(own);
        host.tick(1);
        assertEquals("\u2605 Pig Lv.7 \u2694", tag(own.mob));
    }
}
