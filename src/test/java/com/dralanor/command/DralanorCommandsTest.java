/*
 * Types /dralanor commands as the host player and checks their effects and the last chat line.
 * Admin heal clears the injured flag on the player's stored partner only once the player's op
 * level is 2; at level 0 the flag stays set. The reputation command prints one line per faction,
 * including factions never changed.
 */
package com.dralanor.command;

import static com.google.common.collect.Iterables.getLast;
import static org.junit.jupiter.api.Assertions.*;

import com.dralanor.Fixtures;
import com.dralanor.battle.Reputation;
import com.dralanor.capture.CatcherTier;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;

import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** /dralanor admin heal and /dralanor reputation, typed by the player. */
class DralanorCommandsTest {
    private final DralanorHost host = DralanorHost.start();

    @AfterEach
    void stop() {
        host.stop();
    }

    private PartnerRecord injuredPartner() {
        // A wolf spawned beside the player is captured at basic tier and marked injured. The test
        // keeps this record, so the heal command's effect is read straight from its flag.
        PartnerRecord r = PartnerManager.capture(Fixtures.spawn(host, EntityType.f_20499_, 2.5, 2.5), host.player, CatcherTier.BASIC);
        r.injured = true;
        return r;
    }

    @Test
    void adminHealHealsStoredPartnersButNotBelowPermissionTwo() {
        PartnerRecord r = injuredPartner();
        // Op level 0 comes first, so the unchanged flag proves the permission check. Level 2 is
        // the level the test then shows working.
        host.server.m_6846_().setOpLevel(host.player.m_20148_(), 0);
        host.command("/dralanor admin heal Dev");
        assertTrue(r.injured, "refused without permission");
        host.server.m_6846_().setOpLevel(host.player.m_20148_(), 2);
        host.command("/dralanor admin heal Dev");
        assertFalse(r.injured);
        assertEquals("Healed 1 partners.", getLast(host.chat()));
    }

    @Test
    void reputationListsEveryFaction() {
        Reputation.add(host.player, TrainerFaction.ELITE, 10);
        // Typed without a leading slash, unlike the heal command, and still answered.
        host.command("dralanor reputation");
        String text = getLast(host.chat());
        assertTrue(text.startsWith("[Dralanor] Your reputation:"));
        // Each faction sits on its own line after a newline and a space. Rookie at 0 shows that
        // untouched factions are listed too.
        assertTrue(text.contains("\n Elite: 10"));
        assertTrue(text.contains("\n Rookie: 0"));
    }
}
