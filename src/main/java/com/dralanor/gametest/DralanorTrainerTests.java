package com.dralanor.gametest;

import com.dralanor.ai.PartnerGoals;
import com.dralanor.capture.CaptureMath;
import com.dralanor.capture.CaptureService;
import com.dralanor.capture.CatcherTier;
import com.dralanor.entity.ThrownCatcher;
import com.dralanor.entity.trainer.GruntEntity;
import com.dralanor.entity.trainer.GruntRank;
import com.dralanor.entity.trainer.ObsessedTrainerEntity;
import com.dralanor.entity.trainer.TrainerAggro;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;
import com.dralanor.world.GruntSpawner;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Behaviour of the individual NPC types.
 */
@GameTestHolder("dralanor")
@PrefixGameTestTemplate(false)
public class DralanorTrainerTests {
	private static final String BATCH = "trainers";

	/**
	 * Passing null as the faction skips the preset, so the trainer keeps whatever faction it gets
	 * on its own. The faction is set before the spawn setup and before the entity joins the level,
	 * so both steps already see it.
	 */
	private static <T extends TrainerEntity> T trainer(GameTestHelper helper, EntityType<T> type, TrainerFaction faction, BlockPos at) {
		ServerLevel level = helper.m_177100_();
		T trainer = type.m_20615_(level);
		DralanorWorkTests.check(trainer != null, "could not create " + type);
		if (faction != null) {
			trainer.presetFaction(faction);
		}
		BlockPos abs = helper.m_177449_(at);
		// Adding 0.5 to the first and third coordinates puts the trainer in the middle of its
		// block instead of on a corner.
		trainer.m_7678_(abs.m_123341_() + 0.5, abs.m_123342_(), abs.m_123343_() + 0.5, 0, 0);
		trainer.m_6518_(level, level.m_6436_(abs), MobSpawnType.COMMAND, null, null);
		level.m_7967_(trainer);
		return trainer;
	}

	/** Spawns a mob wearing a helmet. */
	private static Mob helmeted(GameTestHelper helper, EntityType<? extends Mob> type, BlockPos at) {
		Mob mob = helper.m_177176_(type, at);
		mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
		return mob;
	}

	/** The Bedrock catcher catches anything that is not someone's partner. */
	@GameTest(m_177046_ = "empty", m_177042_ = 60, m_177043_ = BATCH)
	public static void bedrockCatcherCatchesEverything(GameTestHelper helper) {
		ServerLevel level = helper.m_177100_();
		Player owner = helper.m_177368_();
		// Against a Wither, only Bedrock is certain.
		Mob wither = EntityType.f_20496_.m_20615_(level);
		// A Wither is the hard case here: Bedrock must give exactly 1.0, and Netherite, the tier
		// below it, must stay under that.
		DralanorWorkTests.check(CaptureMath.evaluate(wither, CatcherTier.BEDROCK, owner).chance() == 1.0,
			"Bedrock should hold a Wither at 100%");
		DralanorWorkTests.check(CaptureMath.evaluate(wither, CatcherTier.NETHERITE, owner).chance() < 1.0,
			"only Bedrock is a sure thing on a Wither");
		TrainerEntity npc = ModEntities.TRAINER.get().m_20615_(level);
		DralanorWorkTests.check(CaptureMath.evaluate(npc, CatcherTier.BEDROCK, owner).status() == CaptureMath.Status.OK,
			"Bedrock should catch a trainer");
		// This partner only shows that owned mobs are refused. It is cleaned up before the loop,
		// so it can't count toward the five golems.
		PartnerContext partner = DralanorWorkTests.partner(helper, helper.m_177368_(), EntityType.f_20510_, new BlockPos(1, 2, 1));
		DralanorWorkTests.check(CaptureMath.evaluate(partner.mob, CatcherTier.BEDROCK, owner).status() == CaptureMath.Status.PARTNER,
			"Bedrock must not take someone's partner");
		DralanorWorkTests.cleanup(helper, partner);
		// And functionally: thrown at anything, it takes.
		for (int i = 0; i < 5; i++) {
			Mob golem = helper.m_177176_(EntityType.f_20460_, new BlockPos(1 + i, 2, 4));
			ThrownCatcher projectile = new ThrownCatcher(level, owner);
			projectile.m_37446_(new ItemStack(ModItems.catcher(CatcherTier.BEDROCK)));
			CaptureService.resolveImpact(projectile, golem);
			DralanorWorkTests.check(golem.m_213877_(), "a full-health iron golem broke out of a Bedrock catcher (" + i + ")");
		}
		// At least five rather than exactly five, because the owner may already have other
		// partners on record.
		DralanorWorkTests.check(PartnerManager.registry(level.m_7654_()).ownedBy(owner.m_20148_()).size() >= 5,
			"the caught golems should be the thrower's partners");
		// The list is copied first because releasing a record may change the list that ownedBy
		// returns while it is being walked.
		for (PartnerRecord r : new ArrayList<>(PartnerManager.registry(level.m_7654_()).ownedBy(owner.m_20148_()))) {
			PartnerManager.release(level.m_7654_(), r);
		}
		// Bedrock is on no upgrade path, never wears out and has no recipe.
		DralanorWorkTests.check(CatcherTier.NETHERITE.next() == null && CatcherTier.BEDROCK.next() == null, "nothing upgrades into or out of Bedrock");
		DralanorWorkTests.check(!new ItemStack(ModItems.catcher(CatcherTier.BEDROCK)).m_41763_(), "Bedrock never wears out");
		DralanorWorkTests.check(level.m_7465_().m_44051_().stream().noneMatch(recipe -> recipe.m_8043_().m_150930_(ModItems.catcher(CatcherTier.BEDROCK))),
			"the Bedrock catcher must not be craftable");
		helper.m_177412_();
	}

	/**
	 * The Obsessed Trainer should catch at least three of four nearby wild mobs and
	 * keep them, within 45 seconds.
	 */
	@GameTest(m_177046_ = "empty", m_177042_ = 900, m_177043_ = BATCH)
	public static void obsessedTrainerCatchesAnything(GameTestHelper helper) {
		ObsessedTrainerEntity obsessed = trainer(helper, ModEntities.OBSESSED_TRAINER.get(), null, new BlockPos(3, 2, 3));
		DralanorWorkTests.check(obsessed.faction() == TrainerFaction.OBSESSED && obsessed.m_21532_(),
			"the Obsessed Trainer should stay put once placed");
		// Counted before the wild mobs appear, so the team check below only measures new catches.
		int starters = obsessed.partnerIds().size();
		// Four wild mobs around the trainer.
		List<Mob> wild = new ArrayList<>();
		wild.add(helper.m_177176_(EntityType.f_20557_, new BlockPos(1, 2, 1)));
		wild.add(helper.m_177176_(EntityType.f_20555_, new BlockPos(5, 2, 1)));
		wild.add(helmeted(helper, EntityType.f_20501_, new BlockPos(1, 2, 5)));
		wild.add(helper.m_177176_(EntityType.f_20479_, new BlockPos(5, 2, 5)));
		helper.m_177361_(() -> {
			long caught = wild.stream().filter(Entity::m_213877_).count();
			// Both conditions are needed: the mobs must vanish from the world and also show up on
			// the trainer's team.
			DralanorWorkTests.check(caught >= 3 && obsessed.partnerIds().size() >= starters + 3,
				"caught " + caught + " of 4 so far, team " + obsessed.partnerIds().size());
			obsessed.m_146870_();
		});
	}

	/**
	 * Allows 400 ticks, which is 20 seconds, for the zombie and the trainer to find each other.
	 */
	@GameTest(m_177046_ = "empty", m_177042_ = 400, m_177043_ = BATCH)
	public static void hostileMobsHuntTrainers(GameTestHelper helper) {
		TrainerEntity rookie = trainer(helper, ModEntities.TRAINER.get(), TrainerFaction.ROOKIE, new BlockPos(1, 2, 1));
		// A helmeted zombie across the room from the trainer.
		Mob zombie = helmeted(helper, EntityType.f_20501_, new BlockPos(5, 2, 5));
		DralanorWorkTests.check(zombie.f_21346_.m_148105_().stream()
				.anyMatch(goal -> goal.m_26015_() instanceof TrainerAggro.HuntTrainers),
			"the zombie got no trainer-hunting goal");
		Mob creeper = helper.m_177176_(EntityType.f_20558_, new BlockPos(5, 2, 1));
		DralanorWorkTests.check(creeper.f_21346_.m_148105_().stream()
				.anyMatch(goal -> goal.m_26015_() instanceof TrainerAggro.HuntTrainers),
			"the creeper got no trainer-hunting goal");
		// The creeper is removed right after its goal check, so the zombie is the only hostile
		// left near the trainer.
		creeper.m_146870_();
		// The trainer counts as dealing with the zombie if it targets it, tries to
		// catch it, the zombie gets hurt, or the zombie is gone.
		boolean[] hunted = {false};
		boolean[] engaged = {false};
		helper.m_177423_(() -> {
			if (zombie.m_5448_() == rookie) hunted[0] = true;
			if (rookie.m_5448_() == zombie || rookie.captureTarget() == zombie || zombie.m_21188_() != null || zombie.m_213877_()) engaged[0] = true;
		});
		helper.m_177361_(() -> {
			DralanorWorkTests.check(hunted[0], "the zombie never went after the trainer");
			DralanorWorkTests.check(engaged[0], "the trainer never dealt with the zombie");
			rookie.m_146870_();
			// The zombie may already have been caught or killed, which is one of the ways the
			// trainer counts as engaged.
			if (!zombie.m_213877_()) zombie.m_146870_();
		});
	}

	/**
	 * A full Wilderness Tamer taking a new catch swaps out its weakest member and
	 * releases that partner.
	 */
	@GameTest(m_177046_ = "empty", m_177042_ = 60, m_177043_ = BATCH)
	public static void fullTeamSwapsOutItsWeakest(GameTestHelper helper) {
		ServerLevel level = helper.m_177100_();
		TrainerEntity tamer = trainer(helper, ModEntities.TRAINER.get(), TrainerFaction.WILDERNESS_TAMER, new BlockPos(3, 2, 3));
		// Fill the team with level-5 partners, then put a level-1 one in the first slot.
		while (tamer.partnerIds().size() < tamer.maxTeam()) {
			Mob filler = EntityType.f_20517_.m_20615_(level);
			tamer.partnerIds().add(PartnerManager.createFromFresh(level.m_7654_(), filler, tamer, CatcherTier.STONE, 5).id);
		}
		PartnerRecord weakest = PartnerManager.createFromFresh(level.m_7654_(), EntityType.f_20555_.m_20615_(level), tamer, CatcherTier.STONE, 1);
		// This replaces the level-5 record in slot 0 on the team list. That record stays
		// registered, off the team, until it is released at the end.
		PartnerRecord displaced = PartnerManager.registry(level.m_7654_()).get(tamer.partnerIds().set(0, weakest.id));
		// Level 30 against a level-1 member gives a clear weakest candidate to swap out.
		PartnerRecord better = PartnerManager.createFromFresh(level.m_7654_(), EntityType.f_20499_.m_20615_(level), tamer, CatcherTier.STONE, 30);
		tamer.onCaptured(better);
		DralanorWorkTests.check(tamer.partnerIds().size() == tamer.maxTeam(), "team size should stay at " + tamer.maxTeam() + ", is " + tamer.partnerIds().size());
		DralanorWorkTests.check(tamer.partnerIds().contains(better.id), "the new catch should be on the team");
		// Being let go means the record is gone from the registry, not just dropped from the team
		// list.
		DralanorWorkTests.check(PartnerManager.registry(level.m_7654_()).get(weakest.id) == null, "the weakest member should have been let go");
		// A non-hostile mob that is not an Animal still interests a Wilderness Tamer;
		// a villager does not.
		DralanorWorkTests.check(TrainerFaction.WILDERNESS_TAMER.prefers(EntityType.f_217014_.m_20615_(level)),
			"a non-hostile creature that is not an Animal (like most modded creatures) should interest a Wilderness Tamer");
		DralanorWorkTests.check(!TrainerFaction.WILDERNESS_TAMER.prefers(EntityType.f_20492_.m_20615_(level)),
			"villagers are not creatures to catch");
		// Removing the tamer releases its team; the displaced record is released by hand.
		PartnerManager.release(level.m_7654_(), displaced);
		tamer.m_146870_();
		helper.m_177412_();
	}

	/**
	 * Scans must fire for every entity id, not just odd or even ones.
	 */
	@GameTest(m_177046_ = "empty", m_177042_ = 20, m_177043_ = BATCH)
	public static void scansFireForEveryEntityId(GameTestHelper helper) {
		// Example: id 3, interval 20. Only the 200 ticks where t + 3 is even are counted, and the
		// expected result is 400 / 20 = 20 scans. A schedule that only ever lands on odd ticks for
		// some ids would score 0.
		for (int id = 0; id < 8; id++) {
			for (int interval : new int[] {10, 20, 40}) {
				int hits = 0;
				for (int t = 0; t < 400; t++) {
					// Worst case: the scans and the id agree on tick parity.
					if ((t + id) % 2 == 0 && PartnerGoals.scanDue(t + id, id, interval)) hits++;
				}
				DralanorWorkTests.check(hits == 400 / interval,
					"entity id " + id + ", every " + interval + " ticks: " + hits + " scans in 400 ticks");
			}
		}
		helper.m_177412_();
	}

	/** A Grunt taking a partner: it goes straight out under the Grunt's name. */
	@GameTest(m_177046_ = "empty", m_177042_ = 100, m_177043_ = BATCH)
	public static void gruntsUseStolenPartners(GameTestHelper helper) {
		Player owner = helper.m_177368_();
		PartnerContext wolf = DralanorWorkTests.partner(helper, owner, EntityType.f_20499_, new BlockPos(1, 2, 1));
		PartnerRecord record = wolf.record;
		GruntEntity grunt = GruntSpawner.spawnOne(
			helper.m_177100_(), helper.m_177449_(new BlockPos(4, 2, 4)), GruntRank.SERGEANT,
			helper.m_177100_().m_213780_());
		DralanorWorkTests.check(grunt != null, "grunt did not spawn");
		grunt.steal(record, wolf);
		PartnerContext out = PartnerManager.live(record.id);
		DralanorWorkTests.check(out != null && out.valid(), "the Grunt should send the stolen wolf straight out");
		DralanorWorkTests.check(record.owner.equals(grunt.m_20148_()) && record.stolenFrom.equals(owner.m_20148_()),
			"the wolf should be on the Grunt's team now");
		DralanorWorkTests.check(out.mob.m_20280_(grunt) < 9, "the stolen wolf should fight next to the Grunt");
		grunt.returnStolen();
		// Returning the wolf must leave it inactive and put its owner back to the original player.
		DralanorWorkTests.check(!record.active && record.owner.equals(owner.m_20148_()), "beating the Grunt should still send the wolf home");
		PartnerManager.release(helper.m_177100_().m_7654_(), record);
		grunt.m_146870_();
		helper.m_177412_();
	}
}
