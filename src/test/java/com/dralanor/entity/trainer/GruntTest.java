/*
 * Spawns grunt squads through the world spawner and checks their rank make-up, health, name prefix
 * and spacing. A rank pick with zero notoriety never returns a captain or commander. In a second
 * test, a summoned wolf partner is taken by a grunt, which becomes its owner and turns it on the
 * player. Killing the grunt restores the player as owner, puts a linked catcher back in the
 * inventory and drops grunt reputation by one.
 */
package com.dralanor.entity.trainer;

import static org.junit.jupiter.api.Assertions.*;

import com.dralanor.Fixtures;
import com.dralanor.battle.Reputation;
import com.dralanor.config.DralanorConfig;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.world.GruntSpawner;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Grunt squads by notoriety, theft of a partner, its return when the grunt is beaten. */
class GruntTest {
    private final DralanorHost host = DralanorHost.start();

    @AfterEach
    void stop() {
        // One test raises the steal multiplier, so it is reset to 1.0 here for whichever test runs
        // next.
        DralanorConfig.SERVER.gruntStealMultiplier.set(1.0);
        host.stop();
    }

    @Test
    void squadsFollowTheLeadersRankAndNotoriety() {
        // Seed 7 makes the squad repeatable: a captain leader with two infantry and a sergeant.
        List<GruntEntity> squad = GruntSpawner.spawnSquad(host.level, host.player.m_20183_(), GruntRank.CAPTAIN, RandomSource.m_216335_(7L));
        GruntEntity leader = squad.get(0);
        assertEquals(GruntRank.CAPTAIN, leader.rank());
        assertEquals(42.0F, leader.m_21223_());
        assertTrue(leader.m_5446_().getString().startsWith("Captain "));
        assertEquals(List.of(GruntRank.INFANTRY, GruntRank.INFANTRY, GruntRank.SERGEANT),
                squad.subList(1, squad.size()).stream().map(GruntEntity::rank).sorted().toList());
        for (GruntEntity g : squad) {
            // The bound is a squared distance. Being 4.5 blocks off on both horizontal axes gives
            // 2 × 4.5² = 40.5, about 6.4 blocks in a straight line.
            assertTrue(g.m_20280_(leader) <= 2 * 4.5 * 4.5, "escort beside its leader");
            assertFalse(g.partnerIds().isEmpty());
        }
        // Captains need notoriety 5 and commanders 15: a clean record never meets either.
        RandomSource random = RandomSource.m_216335_(1L);
        // Both loops draw from the same seeded source. Three hundred draws at notoriety 0 never
        // pass sergeant, while notoriety 20 must yield a commander at least once.
        for (int i = 0; i < 300; i++) assertTrue(GruntRank.pick(random, 0).ordinal() <= GruntRank.SERGEANT.ordinal());
        assertTrue(java.util.stream.IntStream.range(0, 300).anyMatch(i -> GruntRank.pick(random, 20) == GruntRank.COMMANDER));
    }

    @Test
    void gruntStealsAPartnerSetsItOnItsOwnerAndGivesItBackWhenKilled() {
        // A wolf is caught into a catcher, its record is looked up, the catcher goes into the
        // inventory and the wolf is summoned back at the same spot.
        ItemStack catcher = Fixtures.caught(Fixtures.spawn(host, EntityType.f_20499_, 2.5, 2.5), host.player);
        PartnerRecord record = Fixtures.record(host, catcher);
        host.player.m_150109_().m_36054_(catcher);
        PartnerManager.summon(record, host.level, new Vec3(2.5, DralanorHost.SURFACE, 2.5), 0, false);
        DralanorConfig.SERVER.gruntStealMultiplier.set(5.0); // a sure grab (the odds cap at 95%)
        GruntEntity grunt = GruntSpawner.spawnOne(host.level, new BlockPos(9, DralanorHost.SURFACE, 2), GruntRank.INFANTRY, host.level.m_213780_());
        // A zero cooldown lets the grunt try a steal at once instead of waiting out its starting
        // delay.
        grunt.stealCooldown = 0; // a grunt that has roamed a while

        Fixtures.tickUntil(host, 4000, () -> record.stolenFrom != null);
        assertEquals(host.player.m_20148_(), record.stolenFrom);
        // After the theft, owner holds the grunt's UUID while stolenFrom keeps the player's, which
        // lets the partner be returned later.
        assertEquals(grunt.m_20148_(), record.owner);
        assertFalse(CatcherData.isCurrentLink(catcher, record), "the old catcher no longer holds it");
        String name = grunt.m_5446_().getString();
        assertTrue(host.chat().contains("[Dralanor] " + name + " stole your Wolf!"));
        assertTrue(host.chat().contains("[Dralanor] " + name + " sends your Wolf against you!"));
        PartnerContext used = PartnerManager.live(record.id);
        // The stolen wolf, looked up live by record id, has the player as its target.
        assertSame(host.player, used.mob.m_5448_());

        // A thousand points of player damage kill the grunt in one hit. The assertions below then
        // come straight from the death, with no tick in between.
        grunt.m_6469_(DamageSource.m_19344_(host.player), 1000.0F);
        assertEquals(host.player.m_20148_(), record.owner);
        assertEquals(PartnerRecord.OwnerKind.PLAYER, record.ownerKind);
        assertNull(record.stolenFrom);
        assertTrue(host.player.m_150109_().f_35974_.stream().anyMatch(s -> CatcherData.isCurrentLink(s, record)));
        assertTrue(host.chat().contains("[Dralanor] You got your Wolf back from " + name + "!"));
        // Reputation with the grunt faction drops from 0 to -1, which the assertion message calls
        // rising notoriety.
        assertEquals(-1, Reputation.get(host.player, TrainerFaction.GRUNT), "notoriety rises");
    }
}
