/*
 * Game tests for grunt trainers, covering rank scaling, faction, team records, partner theft and
 * its reversal, capture, snatch odds and squad spawning. Grunts come from one helper that presets
 * the rank before spawn finalization, and player partners come from DralanorWorkTests.worker.
 * Theft and capture are followed through the PartnerRecord fields (owner, ownerKind, stolenFrom,
 * active) and through the registry's owner index. Each test discards the entities it made and
 * passes leftover records to PartnerManager.release before marking itself passed.
 */
package com.dralanor.gametest;

import com.dralanor.DralaNor;
import com.dralanor.capture.CaptureMath;
import com.dralanor.capture.CatcherTier;
import com.dralanor.entity.trainer.GruntEntity;
import com.dralanor.entity.trainer.GruntRank;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.partner.PartnerRegistry;
import com.dralanor.registry.ModEntities;
import com.dralanor.world.GruntSpawner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Grunts: ranks that scale, obligatory teams, theft that sticks,
 * defeat that returns the loot, capture, and the squad escorts.
 */
@GameTestHolder("dralanor")
@PrefixGameTestTemplate(false)
public class DralanorGruntTests {

    /**
     * Builds a grunt in the test level and presets its rank before the spawn-finalize call, so
     * anything finalization derives from the rank sees the chosen one. It places the grunt at the
     * centre of the given test-relative block, converted to absolute coordinates, and adds it to
     * the world only after rank and position are set.
     */
    private static GruntEntity grunt(GameTestHelper helper, GruntRank rank, BlockPos at) {
        ServerLevel level = helper.m_177100_();
        GruntEntity g = ModEntities.GRUNT.get().m_20615_(level);
        // Entity creation can yield null, so this is checked before any method is called on the
        // grunt.
        DralanorWorkTests.check(g != null, "grunt entity should be creatable");
        g.presetRank(rank);
        g.m_20219_(Vec3.m_82539_(helper.m_177449_(at)));
        // Finalizes as an EVENT spawn, using the local difficulty at the grunt's own block and
        // passing no group data or tag.
        g.m_6518_(level, level.m_6436_(g.m_20183_()),
                MobSpawnType.EVENT, null, null);
        level.m_7967_(g);
        return g;
    }

    @GameTest(m_177046_ = "empty")
    public static void gruntRanksScale(GameTestHelper helper) {
        // Starting at zero lets the first rank pass the strictly-greater health check; each later
        // rank, in enum declaration order, must then exceed the max health of the one before it.
        double lastHealth = 0;
        List<GruntEntity> spawned = new ArrayList<>();
        for (GruntRank rank : GruntRank.values()) {
            // Each rank gets its own column at x = 1 + ordinal, so ordinals 0 to 3 stand at x 1 to
            // 4 on the same row and never share a block.
            GruntEntity g = grunt(helper, rank, new BlockPos(1 + rank.ordinal(), 2, 3));
            spawned.add(g);
            DralanorWorkTests.check(g.rank() == rank, "rank should stick: " + g.rank());
            DralanorWorkTests.check(g.faction() == TrainerFaction.GRUNT,
                    "grunts belong to the Grunt faction");
            // The comparison is strict, so two ranks with equal max health fail the test just as a
            // drop in health would.
            DralanorWorkTests.check(g.m_21233_() > lastHealth,
                    rank + " should be tougher than the rank below ("
                            + g.m_21233_() + ")");
            lastHealth = g.m_21233_();
            // the obligatory team, registered as partner records
            DralanorWorkTests.check(!g.partnerIds().isEmpty(), rank + " should come with a team");
            // Every team id must resolve in the server's partner registry to a record whose
            // ownerName equals the grunt's plain name; a missing record is shown as "-" in the
            // message.
            for (UUID id : g.partnerIds()) {
                PartnerRecord r = PartnerManager.registry(
                        helper.m_177100_().m_7654_()).get(id);
                DralanorWorkTests.check(r != null && r.ownerName.equals(
                        g.m_7755_().getString()),
                        "team records carry the grunt's name: "
                                + (r == null ? "-" : r.ownerName));
            }
            // name carries the rank
            DralanorWorkTests.check(g.m_5446_().getString().startsWith(
                            rank.title().getString()),
                    "name should start with the rank: "
                            + g.m_5446_().getString());
        }
        // same faction means allies
        DralanorWorkTests.check(spawned.get(0).m_7307_(spawned.get(3)), "grunts are allies");
        // Removal comes after the ally check, which read spawned.get(3) and so needs GruntRank to
        // have at least four values.
        spawned.forEach(e -> e.m_146870_());
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void gruntStealsAndDefeatReturns(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        PartnerRegistry registry = PartnerManager.registry(level.m_7654_());
        Player owner = helper.m_177368_();
        PartnerContext pig = DralanorWorkTests.worker(
                helper, owner, new BlockPos(1, 2, 3));
        PartnerRecord record = pig.record;
        // The grunt stands three blocks along x from the pig, close to the worker made above.
        GruntEntity grunt = grunt(helper, GruntRank.INFANTRY, new BlockPos(4, 2, 3));
        // guaranteed snatch
        DralanorWorkTests.check(grunt.trySnatch(pig, true), "a guaranteed snatch should succeed");
        // A snatch must move three things together: the owner becomes the grunt with kind TRAINER,
        // stolenFrom keeps the player's UUID, and the player's live context stops being valid.
        DralanorWorkTests.check(record.isOwnedBy(grunt.m_20148_())
                        && record.ownerKind == PartnerRecord.OwnerKind.TRAINER,
                "the grunt should own the stolen partner");
        DralanorWorkTests.check(owner.m_20148_().equals(record.stolenFrom),
                "the record should remember its real owner");
        DralanorWorkTests.check(!pig.valid(), "the player's copy of the partner should be gone");
        // the grunt keeps fighting with it — on its side
        PartnerContext used = PartnerManager.live(record.id);
        // The record stays active but under a different live mob; pig.mob is the player's old
        // body, so a new mob shows the partner was sent out again on the grunt's side.
        DralanorWorkTests.check(record.active && used != null && used.mob != pig.mob,
                "the grunt should send the stolen partner back out on its side");
        // The stolen partner appears both in the full team list and in the separate stolen list,
        // which must hold exactly this one entry.
        DralanorWorkTests.check(grunt.partnerIds().contains(record.id)
                        && grunt.stolenPartners().size() == 1,
                "the stolen partner joins the grunt's team");
        // The owner index must be re-keyed, with nothing left under the player and this record
        // listed under the grunt.
        DralanorWorkTests.check(registry.ownedBy(owner.m_20148_()).isEmpty()
                        && registry.ownedBy(grunt.m_20148_()).contains(record),
                "the owner index should follow the theft");

        // the grunt is defeated: the partner returns, its catcher drops
        grunt.m_6074_();
        // Killing the grunt must undo all three theft fields: owner back to the player, kind
        // PLAYER, and stolenFrom cleared to null.
        DralanorWorkTests.check(record.isOwnedBy(owner.m_20148_())
                        && record.ownerKind == PartnerRecord.OwnerKind.PLAYER
                        && record.stolenFrom == null,
                "defeating the grunt gives the partner back");
        // Searches item entities within 4 blocks of the grunt's block for a filled catcher whose
        // stored partner id is this record's id; exactly one such drop is expected.
        List<ItemEntity> catchers = level.m_6443_(ItemEntity.class,
                new AABB(helper.m_177449_(new BlockPos(4, 2, 3))).m_82400_(4.0),
                e -> CatcherData.isFilled(e.m_32055_())
                        && record.id.equals(CatcherData.partnerId(e.m_32055_())));
        DralanorWorkTests.check(catchers.size() == 1,
                "the owner was away, so a filled catcher should drop: " + catchers.size());
        // a dropped catcher is still a valid link for whoever recovers it
        DralanorWorkTests.check(CatcherData.isCurrentLink(catchers.get(0).m_32055_(), record),
                "the dropped catcher should be a valid link");

        // The dropped catcher is discarded and the record handed to PartnerManager.release, so no
        // item or registry entry carries over past this test.
        catchers.forEach(Entity::m_146870_);
        PartnerManager.release(level.m_7654_(), record);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void gruntCaptureReturnsLootAndJoinsCaptor(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        PartnerRegistry registry = PartnerManager.registry(level.m_7654_());
        Player victim = helper.m_177368_();
        // Two mock players take separate roles: the victim owns the pig and the captor later
        // catches the grunt.
        Player captor = helper.m_177368_();
        PartnerContext pig = DralanorWorkTests.worker(
                helper, victim, new BlockPos(1, 2, 3));
        PartnerRecord stolen = pig.record;
        GruntEntity grunt = grunt(helper, GruntRank.SERGEANT, new BlockPos(4, 2, 3));
        DralanorWorkTests.check(grunt.trySnatch(pig, true), "setup: the sergeant steals the pig");
        // the grunt's own team — records that should scatter with it
        List<UUID> ownTeam = new ArrayList<>(grunt.partnerIds());
        ownTeam.remove(stolen.id);

        // The odds must report OK with a positive chance for a DIAMOND catcher. The capture below
        // is called directly and does not roll against them.
        var odds = CaptureMath.evaluate(
                grunt, CatcherTier.DIAMOND, captor);
        DralanorWorkTests.check(odds.status() == CaptureMath.Status.OK
                        && odds.chance() > 0,
                "grunts can be captured: " + odds.status());

        // force the catch end-to-end
        PartnerRecord captured = PartnerManager.capture(
                grunt, captor, CatcherTier.DIAMOND);
        // The new record's entity type is the grunt id in the mod namespace, and its owner is the
        // captor, not the victim.
        DralanorWorkTests.check(captured.entityType.equals(
                        DralaNor.id("grunt"))
                        && captured.isOwnedBy(captor.m_20148_()),
                "the captor gets the grunt");
        // the loot goes back to its owner — not to the captor
        DralanorWorkTests.check(stolen.isOwnedBy(victim.m_20148_())
                        && stolen.stolenFrom == null,
                "the stolen pig goes back to its owner");
        // the grunt's own team scatters
        for (UUID id : ownTeam)
            DralanorWorkTests.check(registry.get(id) == null, "the grunt's own team scatters");
        // The captured record's level must equal SERGEANT's partnerLevel(), not some level carried
        // over from the spawned entity.
        DralanorWorkTests.check(captured.level == GruntRank.SERGEANT.partnerLevel(),
                "a captured grunt's level comes from its rank");

        // and it fights as an ordinary partner
        var result = PartnerManager.summon(captured, level,
                Vec3.m_82539_(helper.m_177449_(new BlockPos(4, 2, 3))),
                0, false);
        // Only a SUMMONED result means a live context should exist for the lookup that follows.
        DralanorWorkTests.check(result == PartnerManager.SummonResult.SUMMONED,
                "the captured grunt can be sent out");
        PartnerContext ctx = PartnerManager.live(captured.id);
        // The live mob must be a GruntEntity flagged as a captured partner with an empty team
        // list, even though a spawned sergeant had a team.
        DralanorWorkTests.check(ctx != null && ctx.mob instanceof GruntEntity g
                        && g.isCapturedPartner() && g.partnerIds().isEmpty(),
                "as a partner it is just a fighter with no team of its own");
        DralanorWorkTests.check(ctx.canFight, "a captured grunt fights for its owner");

        // Cleanup ends the captured grunt's context; the pig record is released separately because
        // it belongs to the victim again.
        DralanorWorkTests.cleanup(helper, ctx);
        PartnerManager.release(level.m_7654_(), stolen);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void trainersCannotBeCaptured(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // A plain trainer created without spawn finalization; evaluate must refuse it with status
        // PARTNER, even for a NETHERITE catcher.
        TrainerEntity trainer =
                ModEntities.TRAINER.get().m_20615_(level);
        trainer.m_20219_(Vec3.m_82539_(helper.m_177449_(new BlockPos(3, 2, 3))));
        DralanorWorkTests.check(CaptureMath.evaluate(trainer,
                        CatcherTier.NETHERITE,
                        helper.m_177368_()).status()
                        == CaptureMath.Status.PARTNER,
                "ordinary trainers stay uncatchable");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void snatchOddsScale(GameTestHelper helper) {
        Player owner = helper.m_177368_();
        PartnerContext pig = DralanorWorkTests.worker(
                helper, owner, new BlockPos(1, 2, 3));
        GruntEntity infantry = grunt(helper, GruntRank.INFANTRY, new BlockPos(4, 2, 2));
        // The two grunts stand on either side of z = 3, so both are the same distance from the pig
        // and only rank differs.
        GruntEntity commander = grunt(helper, GruntRank.COMMANDER, new BlockPos(4, 2, 4));
        // Baseline is the infantry's chance against the pig at full health; both later comparisons
        // are strict against this number.
        double healthy = infantry.snatchChance(pig);
        DralanorWorkTests.check(commander.snatchChance(pig) > healthy,
                "commanders steal more reliably");
        // a beaten partner is easier meat
        pig.mob.m_21153_(1);
        // With the pig at 1 health, the same infantry's chance must exceed the baseline, so the
        // chance depends on the target's health as well as on rank.
        DralanorWorkTests.check(infantry.snatchChance(pig) > healthy,
                "hurt partners are easier to snatch");
        // Both grunts are discarded before the pig's context is cleaned up.
        infantry.m_146870_();
        commander.m_146870_();
        DralanorWorkTests.cleanup(helper, pig);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void squadsComeWithEscort(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // a real spawn needs a ground spot
        List<GruntEntity> squad = new ArrayList<>();
        // The centre comes from StructureSite.landSpot applied to the absolute position of
        // relative block (3, 2, 3).
        BlockPos centre = StructureSite.landSpot(
                level, helper.m_177449_(new BlockPos(3, 2, 3)));
        // load the chunks around the spot so the spawner finds ground
        for (int cx = -3; cx <= 3; cx++) for (int cz = -3; cz <= 3; cz++)
            level.m_6325_((centre.m_123341_() >> 4) + cx, (centre.m_123343_() >> 4) + cz);
        // Makes up to four spawn attempts with the level's random source, stopping at the first
        // non-empty squad. The 7x7 chunk square loaded above uses centre >> 4 as the chunk index,
        // so block x 100 is chunk 6 and chunks 3 to 9 are loaded on that axis.
        for (int i = 0; i < 4 && squad.isEmpty(); i++)
            squad = GruntSpawner.spawnSquad(level,
                    centre, GruntRank.CAPTAIN, level.m_213780_());
        DralanorWorkTests.check(!squad.isEmpty(), "a squad should find ground to spawn on");
        // Index 0 must be the leader at the requested CAPTAIN rank; the escort follows it in the
        // list.
        DralanorWorkTests.check(squad.get(0).rank() == GruntRank.CAPTAIN, "the leader comes first");
        // the captain brings its entourage
        DralanorWorkTests.check(squad.size() == 1 + GruntRank.CAPTAIN.squad().size(),
                "a captain brings its escort: " + squad.size());
        // Every member after the leader must have a lower ordinal than CAPTAIN. The size check
        // above already requires the squad to be one leader plus the captain's squad() list, so a
        // squad() of three gives four grunts.
        for (GruntEntity g : squad.subList(1, squad.size()))
            DralanorWorkTests.check(g.rank().ordinal() < GruntRank.CAPTAIN.ordinal(),
                    "the escort is lower ranked");
        squad.forEach(Entity::m_146870_);
        helper.m_177412_();
    }
}
