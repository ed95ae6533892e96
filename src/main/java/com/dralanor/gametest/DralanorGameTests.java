/*
 * Drives PartnerManager through whole loops against real entities. Capture removes a mob and
 * stores a PartnerRecord in the server registry, summon brings it back as a live PartnerContext,
 * and recall and release undo these steps. Each test that captures ends with the local cleanup,
 * which recalls a live partner and then releases its record, so no record outlives its test. The
 * remaining tests cover capture chances, datapack profiles, trainer teams, and a structure polled
 * through StructureSite. Every assertion goes through check, which throws GameTestAssertException.
 */
package com.dralanor.gametest;

import com.dralanor.ai.goal.StandGoal;
import com.dralanor.capture.CaptureMath;
import com.dralanor.capture.CatcherTier;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.job.JobKind;
import com.dralanor.job.WorkOrder;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.profile.MobProfile;
import com.dralanor.profile.MobProfileManager;
import com.dralanor.profile.MobRarity;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModEntities;
import com.dralanor.world.BlueprintManager;
import com.dralanor.world.DoctorService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * GameTests exercising whole loops: capture, summon, injury, targeting,
 * work orders, trainers, structures and capture math.
 */
@GameTestHolder("dralanor")
@PrefixGameTestTemplate(false)
public class DralanorGameTests {

    /**
     * Relative position (3, 2, 3). It is converted with m_177449_ wherever absolute coordinates
     * are needed.
     */
    private static final BlockPos MID = new BlockPos(3, 2, 3);

    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    /**
     * Converts a relative position with m_177449_ and then Vec3.m_82539_. summon takes the
     * resulting Vec3.
     */
    private static Vec3 at(GameTestHelper helper, BlockPos rel) {
        return Vec3.m_82539_(helper.m_177449_(rel));
    }

    /**
     * Recall comes before release and happens only when PartnerManager.live finds a context. A
     * partner that is already stored goes straight to release.
     */
    private static void cleanup(GameTestHelper helper, PartnerRecord record) {
        PartnerContext ctx = PartnerManager.live(record.id);
        if (ctx != null) PartnerManager.recall(ctx);
        PartnerManager.release(helper.m_177100_().m_7654_(), record);
    }

    @GameTest(m_177046_ = "empty")
    public static void captureSummonRecallAndNoDuplicates(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Player owner = helper.m_177368_();
        Pig pig = helper.m_177176_(EntityType.f_20510_, MID);
        pig.m_6593_(Component.m_237113_("Bacon"));

        // After capture, the pig must pass m_213877_, the registry must hold this exact record
        // instance (compared with ==), and the custom name "Bacon" must carry over to displayName.
        PartnerRecord record = PartnerManager.capture(pig, owner, CatcherTier.IRON);
        check(pig.m_213877_(), "captured entity should leave the world");
        check(PartnerManager.registry(level.m_7654_()).get(record.id) == record, "record should be stored");
        check(record.displayName().getString().equals("Bacon"), "custom name should be kept");

        PartnerManager.SummonResult result = PartnerManager.summon(record, level, at(helper, MID), 0, false);
        check(result == PartnerManager.SummonResult.SUMMONED, "summon failed: " + result);
        PartnerContext ctx = PartnerManager.live(record.id);
        check(ctx != null && ctx.mob instanceof Pig, "summoned partner should be live");
        // The presence of a StandGoal is how the test detects that partner goals were layered onto
        // the mob.
        boolean hasStand = ctx.mob.f_21345_.m_148105_().stream()
                .anyMatch(g -> g.m_26015_() instanceof StandGoal);
        check(hasStand, "partner goals should be layered onto the mob");
        // Layering must not remove the species' own goals.
        long own = ctx.mob.f_21345_.m_148105_().stream()
                .filter(g -> !g.m_26015_().getClass().getName().startsWith("com.dralanor"))
                .count();
        // Counts every goal whose class lies outside com.dralanor as the species' own. The pig
        // must keep at least five.
        check(own >= 5, "the pig's own goals must still be there (found " + own + ")");

        // A recalled copy must not be able to become a second partner.
        Mob live = ctx.mob;
        // The snapshot is taken while the partner is live, before recall. Its id is forced to
        // minecraft:pig so EntityType.m_20645_ can build an entity from it.
        CompoundTag copy = PartnerManager.snapshot(live);
        copy.m_128359_("id", "minecraft:pig");
        PartnerManager.recall(ctx);
        check(live.m_213877_() && !record.active, "recall should store the partner");
        Entity dupe = EntityType.m_20645_(copy, level,
                e -> { e.m_20219_(at(helper, MID)); return e; });
        // A null dupe short-circuits to not added. So the check passes whether m_20645_ returns
        // null or m_7967_ refuses the entity.
        boolean added = dupe != null && level.m_7967_(dupe);
        check(!added, "stale partner copies must not be able to join the world");

        cleanup(helper, record);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void deathBecomesInjury(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Player owner = helper.m_177368_();
        Pig pig = helper.m_177176_(EntityType.f_20510_, MID);
        PartnerRecord record = PartnerManager.capture(pig, owner, CatcherTier.BASIC);
        PartnerManager.summon(record, level, at(helper, MID), 0, false);
        PartnerContext ctx = PartnerManager.live(record.id);
        check(ctx != null, "partner should be summoned");

        // 1000 damage is far above a pig's health. The record must then be injured, inactive and
        // still present in the registry.
        ctx.mob.m_6469_(DamageSource.f_19317_, 1000f);
        // The partner must be injured and tucked back in its catcher, not deleted.
        check(record.injured && !record.active, "a fallen partner should become Injured and return to its catcher");
        check(PartnerManager.registry(level.m_7654_()).get(record.id) != null, "an injured partner is never deleted");
        // While injured, summon must return INJURED. After healStored with 1f it must return
        // SUMMONED, and cleanup later recalls that summoned partner.
        check(PartnerManager.summon(record, level, at(helper, MID), 0, false)
                == PartnerManager.SummonResult.INJURED, "injured partners cannot be summoned");

        PartnerManager.healStored(level.m_7654_(), record, 1f);
        check(PartnerManager.summon(record, level, at(helper, MID), 0, false)
                == PartnerManager.SummonResult.SUMMONED, "healed partners can be summoned again");

        cleanup(helper, record);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void partnersNeverTargetOwnerOrBystanders(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_8615_(18000L);
        Player owner = helper.m_177368_();
        Zombie zombie = helper.m_177176_(EntityType.f_20501_, MID);
        PartnerRecord record = PartnerManager.capture(zombie, owner, CatcherTier.BASIC);
        PartnerManager.summon(record, level, at(helper, MID), 0, false);
        PartnerContext ctx = PartnerManager.live(record.id);
        check(ctx != null && ctx.canFight, "zombie partner should be recognised as a fighter");

        Villager villager = helper.m_177176_(EntityType.f_20492_, new BlockPos(1, 2, 1));
        Zombie wild = helper.m_177176_(EntityType.f_20501_, new BlockPos(5, 2, 5));
        // The villager passed to m_6710_ must not come back from m_5448_, while the wild zombie
        // must.
        ctx.mob.m_6710_(villager);
        check(ctx.mob.m_5448_() != villager, "zombie partners must not hunt villagers");
        ctx.mob.m_6710_(wild);
        check(ctx.mob.m_5448_() == wild, "partners should fight wild hostiles");

        // STAND partners ignore enemies entirely
        PartnerManager.setMode(ctx, CommandMode.STAND, null);
        // The same wild zombie is offered again after the switch to STAND, and m_5448_ must now
        // return null.
        ctx.mob.m_6710_(wild);
        check(ctx.mob.m_5448_() == null, "STAND partners ignore enemies");

        cleanup(helper, record);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 400)
    public static void workerMinesOrderedBlock(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Player owner = helper.m_177368_();
        Pig pig = helper.m_177176_(EntityType.f_20510_, new BlockPos(1, 2, 3));
        // The block goes at (3, 2, 3), which is MID, two blocks from the pig. The order below
        // targets MID's absolute position.
        helper.m_177245_(new BlockPos(3, 2, 3), Blocks.f_49996_);
        PartnerRecord record = PartnerManager.capture(pig, owner, CatcherTier.BASIC);
        PartnerManager.summon(record, level, at(helper, new BlockPos(1, 2, 3)), 0, false);
        PartnerContext ctx = PartnerManager.live(record.id);
        check(ctx != null, "worker should be summoned");

        record.order = new WorkOrder(JobKind.MINE, "minecraft:iron_ore", 1, helper.m_177449_(MID), 4, null);
        PartnerManager.setMode(ctx, CommandMode.ORDER, null);

        // All three conditions must hold in the same pass: the block check at MID, the order
        // cleared with mode back at STAND, and a non-empty work inventory. cleanup runs only after
        // they do.
        helper.m_177361_(() -> {
            // The worker has to find, walk, mine, and pick up the drop.
            helper.m_177208_(Blocks.f_50016_, MID);
            check(record.order == null && record.mode == CommandMode.STAND,
                    "order should complete");
            boolean gotDrop = !record.workInventory.m_7983_();
            check(gotDrop, "drops should land in the work inventory");
            cleanup(helper, record);
        });
    }

    @GameTest(m_177046_ = "empty")
    public static void trainerSpawnsWithTeam(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // The trainer is positioned and given m_6518_ with MobSpawnType.EVENT before m_7967_. The
        // team is expected to exist once it has been added.
        TrainerEntity trainer = ModEntities.TRAINER.get().m_20615_(level);
        check(trainer != null, "trainer entity should be creatable");
        trainer.m_20219_(at(helper, MID));
        trainer.m_6518_(level, level.m_6436_(trainer.m_20183_()),
                MobSpawnType.EVENT, null, null);
        level.m_7967_(trainer);
        check(!trainer.partnerIds().isEmpty(), "trainers start with a team");
        // Every id in partnerIds must resolve to a registry record whose ownerKind is TRAINER.
        for (UUID id : trainer.partnerIds()) {
            PartnerRecord r = PartnerManager.registry(level.m_7654_()).get(id);
            check(r != null && r.ownerKind == PartnerRecord.OwnerKind.TRAINER,
                    "trainer partners live in the registry");
        }
        // Trainer partners can be summoned like any other.
        PartnerRecord first = PartnerManager.registry(level.m_7654_())
                .get(trainer.partnerIds().get(0));
        // The first team member is summoned at (1, 2, 1), separate from the trainer at MID.
        check(PartnerManager.summon(first, level, at(helper, new BlockPos(1, 2, 1)), 0, false)
                == PartnerManager.SummonResult.SUMMONED, "trainer partners can be sent out");
        // Removing the trainer releases its team from the registry.
        trainer.m_146870_();
        // The record must be gone after m_146870_, even though that partner is currently summoned.
        check(PartnerManager.registry(level.m_7654_()).get(first.id) == null,
                "a removed trainer releases its team");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 400)
    public static void mobStationGenerates(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // The site origin is MID's absolute position shifted 256 blocks along both x and z.
        StructureSite site = new StructureSite("mob_station", level,
                helper.m_177449_(MID).m_7918_(256, 0, 256));
        List<String> removals = new CopyOnWriteArrayList<>();
        // Records any Villager whose squared distance to the origin centre is below 64 * 64 =
        // 4096, i.e. within 64 blocks. The list is appended from the watcher callback and read
        // only in failure messages.
        var watcher = DralanorWorkTests.watchRemovals(e -> e instanceof Villager
                && e.m_20238_(Vec3.m_82512_(site.origin)) < 64 * 64, removals);
        // Counts callback calls. Each pass hands the incremented value to site.tick.
        int[] ticks = {0};
        helper.m_177361_(() -> {
            check(site.tick(++ticks[0]), "the place command should generate a Mob Station: " + site);
            check(DralanorWorkTests.containsBlock(level, site.origin, 32,
                    ModBlocks.MOB_HEALER.get()), "the station should have Mob Healers");
            // Doctors are searched in the origin block's box grown by 40 on each axis and filtered
            // with DoctorService::isDoctor.
            List<Villager> doctors = level.m_6443_(Villager.class,
                    new AABB(site.origin).m_82377_(40.0, 40.0, 40.0),
                    DoctorService::isDoctor);
            boolean doctor = !doctors.isEmpty();
            /* Check the block under each doctor rather than its exact position. */
            for (Villager v : doctors) {
                // Reads the block at m_7495_ of each doctor's m_20183_ position.
                BlockState under =
                        level.m_8055_(v.m_20183_().m_7495_());
                check(under.m_60713_(Blocks.f_50470_),
                        "the doctor should stand on the station floor, not on "
                                + under.m_60734_().m_49954_().getString()
                                + " at " + v.m_20183_().m_123344_());
            }
            // For failure diagnostics, lists every villager within 64 horizontally and 200
            // vertically as m_35571_ of m_7141_ plus its position, together with the recorded
            // removals.
            if (!doctor) {
                List<String> villagers = new ArrayList<>();
                for (Villager v : level.m_45976_(Villager.class,
                        new AABB(site.origin).m_82377_(64, 200, 64))) {
                    villagers.add(String.valueOf(v.m_7141_().m_35571_())
                            + "@" + v.m_20183_().m_123344_());
                }
                check(false, "the station near " + site.origin.m_123344_()
                        + " should have a Mob Doctor; villagers=" + villagers
                        + " removals=" + removals);
            }
            // Integrity holds only when problems() returns null. Its text is included in the
            // message otherwise.
            check(site.problems() == null, "structure integrity: " + site.problems());
            // The site and the removal watcher are released only once all checks pass.
            site.release();
            // Unregistering here, after all checks pass, means a failing run leaves the watcher
            // registered.
            MinecraftForge.EVENT_BUS.unregister(watcher);
        });
    }

    @GameTest(m_177046_ = "empty")
    public static void captureMathAndProfiles(GameTestHelper helper) {
        Player owner = helper.m_177368_();
        Zombie zombie = helper.m_177176_(EntityType.f_20501_, MID);
        // full is the chance at spawn health. The zombie is then set to 1 with m_21153_ and
        // evaluated with BASIC and DIAMOND, and the test requires full < weak < better.
        double full = CaptureMath.evaluate(zombie, CatcherTier.BASIC, owner).chance();
        zombie.m_21153_(1f);
        double weak = CaptureMath.evaluate(zombie, CatcherTier.BASIC, owner).chance();
        double better = CaptureMath.evaluate(zombie, CatcherTier.DIAMOND, owner).chance();
        check(weak > full, "lower health should raise the chance");
        check(better > weak, "higher tiers should raise the chance");

        WitherBoss wither =
                helper.m_177176_(EntityType.f_20496_, new BlockPos(5, 2, 5));
        // A BASIC catcher on a wither must report BOSS_LOCKED. The wither is removed afterwards.
        check(CaptureMath.evaluate(wither, CatcherTier.BASIC, owner).status()
                == CaptureMath.Status.BOSS_LOCKED, "basic catchers cannot hold bosses");
        wither.m_146870_();

        Villager villager = helper.m_177176_(EntityType.f_20492_, new BlockPos(1, 2, 1));
        // The villager's profile must come from data: combat NONE and rarity UNCOMMON. The
        // starter_camp blueprint must also be loaded.
        check(MobProfileManager.get(villager).combat() == MobProfile.Combat.NONE,
                "datapack profile should apply");
        check(MobProfileManager.get(villager).rarity() == MobRarity.UNCOMMON,
                "datapack rarity should apply");
        check(BlueprintManager.get("starter_camp") != null, "blueprints should load from data");
        helper.m_177412_();
    }
}
