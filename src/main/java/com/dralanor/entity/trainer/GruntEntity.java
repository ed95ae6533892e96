/*
 * Grunt trainer whose ability to steal other players' captured partners, rather than its fighting,
 * drives most of this code. Rank is picked at spawn and kept in synced entity data; from it come
 * stats, gear, team, theft odds and loot. A theft enters through trySnatch against a live partner
 * or tryPickpocket against a catcher on a hit, and both end in steal, which rewrites the shared
 * PartnerRecord and bumps its catcherNonce. returnStolen undoes that ownership change, and the
 * death, capture and permanent-removal hooks all call it so that stolen records never stay with a
 * grunt that is gone.
 */
package com.dralanor.entity.trainer;

import com.dralanor.battle.Reputation;
import com.dralanor.capture.CatcherTier;
import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.partner.PartnerRegistry;
import com.dralanor.registry.DralanorTags;
import com.dralanor.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * Hostile grunt trainer. Besides fighting, a grunt steals captured partners from players,
 * either by snatching a live partner or by pickpocketing a catcher on a hit, and may send
 * the stolen partner against its former owner. Stolen partners are returned to their owners
 * when the grunt dies, is captured or is removed for good.
 */
public class GruntEntity extends TrainerEntity implements Enemy {

   /**
    * Holds the rank as an enum ordinal, defaulting to 0 until applyRank or a load overwrites it;
    * rank() maps it back through GruntRank.byOrdinal.
    */
   private static final EntityDataAccessor<Integer> DATA_RANK =
      SynchedEntityData.m_135353_(GruntEntity.class, EntityDataSerializers.f_135028_);

   /**
    * One of these 20 names is drawn uniformly per grunt in makeName and appended after the rank
    * title.
    */
   private static final String[] NAMES = {"Vex", "Rook", "Dax", "Kade", "Brix", "Slate",
      "Zed", "Moss", "Crank", "Fitch", "Grit", "Jinx", "Knox", "Lug", "Mace", "Nash",
      "Pike", "Rusk", "Snag", "Tusk"};

   /**
    * Dye colors passed to dyed() in equipGear: DARK for the base uniform, RED for captain and
    * commander pieces.
    */
   private static final int DARK = 0x26262B;
   private static final int RED = 0x8E1B1B;

   /**
    * Rank requested before spawn finalization; when non-null it overrides the random pick in
    * m_6518_, the name and the gear. It is not written to NBT, because the saved rank comes from
    * DATA_RANK.
    */
   @Nullable
   private GruntRank presetRank;
   /** Ticks until this grunt will try to steal another partner. */
   int stealCooldown = 100;
   /** Ticks left to flee after a theft. */
   int fleeTicks;
   /** Last tick this grunt sent proximity defenders after an open-world aggro. */
   private int lastAggroDeploy = -1000;

   public GruntEntity(EntityType<? extends GruntEntity> type, Level level) {
      super(type, level);
      this.presetFaction(TrainerFaction.GRUNT);
      this.f_21364_ = 10;
   }

   @Override
   protected void m_8097_() {
      super.m_8097_();
      // Registers the rank slot with ordinal 0, so rank() resolves to byOrdinal(0) until a rank is
      // applied.
      this.f_19804_.m_135372_(DATA_RANK, 0);
   }

   @Override
   protected void m_8099_() {
      this.f_21345_.m_25352_(0, new FloatGoal(this));
      // FleeWithLoot at priority 1 sits ahead of SnatchPartner at 2 and melee at 3, so after a
      // theft has set fleeTicks the flee goal can win over further fighting.
      this.f_21345_.m_25352_(1, new GruntGoals.FleeWithLoot(this));
      this.f_21345_.m_25352_(2, new GruntGoals.SnatchPartner(this));
      this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.1D, true));
      this.f_21345_.m_25352_(5, new OpenDoorGoal(this, true));
      this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.7D));
      this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 10.0F));
      this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
      this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, GruntEntity.class).m_26044_());
      // Hunt players unless this grunt is someone's partner; creative and spectator players are ignored.
      this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<Player>(this, Player.class,
         10, true, false, p -> !this.isCapturedPartner() && !((Player) p).m_7500_()
            && !p.m_5833_()));
   }

   public GruntRank rank() {
      return GruntRank.byOrdinal(this.f_19804_.m_135370_(DATA_RANK));
   }

   public void presetRank(GruntRank rank) {
      this.presetRank = rank;
   }

   public boolean isCapturedPartner() {
      return PartnerManager.isPartner(this);
   }

   private void applyRank(GruntRank rank) {
      // Order matters: the ordinal is stored first and the rank's max health and attack set next;
      // the last step is given m_21233_() as its value, so the rank's max health is used after the
      // attribute has changed.
      this.f_19804_.m_135381_(DATA_RANK, rank.ordinal());
      AttributeInstance health = this.m_21051_(Attributes.f_22276_);
      if (health != null) {
         health.m_22100_(rank.maxHealth());
      }
      AttributeInstance attack = this.m_21051_(Attributes.f_22281_);
      if (attack != null) {
         attack.m_22100_(rank.attack());
      }
      this.m_21153_(this.m_21233_());
   }

   @Override
   @Nullable
   public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
      MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
      // A preset rank wins; otherwise GruntRank.pick draws one from the entity's random source
      // with a second argument of 0. The rank is applied before super runs, so any spawn-time
      // setup in super that reads rank() sees the final rank.
      GruntRank rank = this.presetRank != null ? this.presetRank
         : GruntRank.pick(this.f_19796_, 0);
      this.applyRank(rank);
      return super.m_6518_(level, difficulty, reason, data, tag);
   }

   @Override
   protected Component makeName(TrainerFaction faction) {
      // A preset rank is preferred over the synced one, matching equipGear; the title comes from
      // the rank and the picked name is colored in the rank's color.
      GruntRank rank = this.presetRank != null ? this.presetRank : this.rank();
      return Component.m_237119_().m_7220_(rank.title())
         .m_7220_(Component.m_237113_(" " + NAMES[this.f_19796_.m_188503_(NAMES.length)])
            .m_130940_(rank.color()));
   }

   /** Uniform and weapon depend on rank; higher ranks wear red pieces and better gear. */
   @Override
   protected void equipGear(TrainerFaction faction) {
      GruntRank rank = this.presetRank != null ? this.presetRank : this.rank();
      // Every rank starts from the dark-dyed three-piece uniform and one weapon; each switch case
      // replaces only the pieces that differ, so SERGEANT keeps the dark chest and legs and
      // CAPTAIN keeps the dark legs.
      ItemStack head = dyed(Items.f_42407_, DARK);
      ItemStack chest = dyed(Items.f_42408_, DARK);
      ItemStack legs = dyed(Items.f_42462_, DARK);
      ItemStack hand = new ItemStack(Items.f_42425_);
      switch (rank) {
         case COMMANDER -> {
            head = dyed(Items.f_42407_, RED);
            chest = new ItemStack(Items.f_42481_);
            legs = dyed(Items.f_42462_, RED);
            hand = new ItemStack(Items.f_42388_);
         }
         case CAPTAIN -> {
            head = dyed(Items.f_42407_, RED);
            chest = new ItemStack(Items.f_42469_);
            hand = new ItemStack(Items.f_42383_);
         }
         case SERGEANT -> {
            head = new ItemStack(Items.f_42464_);
            hand = new ItemStack(Items.f_42383_);
         }
         default -> {
         }
      }
      this.m_8061_(EquipmentSlot.HEAD, head);
      this.m_8061_(EquipmentSlot.CHEST, chest);
      this.m_8061_(EquipmentSlot.LEGS, legs);
      this.m_8061_(EquipmentSlot.MAINHAND, hand);
      // The same 0.0F value is applied to every EquipmentSlot, including slots this method does
      // not fill.
      for (EquipmentSlot slot : EquipmentSlot.values()) {
         this.m_21409_(slot, 0.0F);
      }
   }

   @Override
   protected int starterTeamSize(TrainerFaction faction) {
      return this.rank().teamSize(this.f_19796_);
   }

   @Override
   protected int starterLevel(TrainerFaction faction) {
      return this.rank().randomLevel(this.f_19796_);
   }

   @Override
   protected CatcherTier teamTier(TrainerFaction faction) {
      return this.rank().catcherTier();
   }

   @Override
   protected List<EntityType<?>> starterPool(TrainerFaction faction) {
      // Entities tagged under "grunt_" plus the rank id take priority; the hard-coded per-rank
      // lists are used only when the tag manager is missing or the tag is empty.
      List<EntityType<?>> pool = new ArrayList<>();
      ITagManager<EntityType<?>> tags = ForgeRegistries.ENTITY_TYPES.tags();
      if (tags != null) {
         tags.getTag(DralanorTags.trainerStarters("grunt_" + this.rank().id()))
            .forEach(pool::add);
      }
      if (!pool.isEmpty()) {
         return pool;
      }
      // This switch expression has no default, so it lists every GruntRank constant; a new rank
      // will not compile until it gets a case here.
      return switch (this.rank()) {
         case COMMANDER -> List.of(EntityType.f_20518_, EntityType.f_20551_,
            EntityType.f_20497_, EntityType.f_20493_);
         case CAPTAIN -> List.of(EntityType.f_20493_, EntityType.f_20495_,
            EntityType.f_20514_, EntityType.f_20524_);
         case SERGEANT -> List.of(EntityType.f_20524_, EntityType.f_20554_,
            EntityType.f_20481_, EntityType.f_20499_);
         case INFANTRY -> List.of(EntityType.f_20501_, EntityType.f_20479_,
            EntityType.f_20458_, EntityType.f_20499_);
      };
   }

   @Override
   protected InteractionResult m_6071_(Player player, InteractionHand hand) {
      // A grunt owned as a partner does nothing special on interaction, leaving its handling to
      // other code.
      if (this.isCapturedPartner()) {
         return InteractionResult.PASS;
      }
      if (this.f_19853_.f_46443_) {
         return InteractionResult.SUCCESS;
      }
      // Holding a battle token gets a refusal line rather than the taunt, so grunts never accept
      // formal battles, and in both cases a non-creative player becomes the target.
      String key = player.m_21120_(hand).m_150930_(ModItems.BATTLE_TOKEN.get())
         ? "grunt.dralanor.refuse_battle" : "grunt.dralanor.taunt";
      player.m_213846_(Component.m_237119_().m_7220_(this.m_5446_()).m_130946_(": ")
         .m_7220_(Component.m_237115_(key)));
      if (!player.m_7500_()) {
         this.m_6710_(player);
      }
      return InteractionResult.CONSUME;
   }

   @Override
   public boolean m_7307_(Entity other) {
      // Any other GruntEntity counts as allied on top of whatever super reports.
      return other instanceof GruntEntity || super.m_7307_(other);
   }

   @Override
   protected void m_8024_() {
      super.m_8024_();
      // A captured grunt skips all theft timers, aggro deploys and rallying.
      if (this.isCapturedPartner()) {
         return;
      }
      // Both timers count down once per call and stop at 0; stealCooldown is only decremented and
      // saved here, while steal sets fleeTicks.
      if (this.stealCooldown > 0) {
         this.stealCooldown--;
      }
      if (this.fleeTicks > 0) {
         this.fleeTicks--;
      }
      // Open-world aggro: send defenders when the target is within 20 blocks,
      // at most once every 160 ticks.
      LivingEntity target = this.m_5448_();
      // The distance check compares against 400, which is 20 squared. Because lastAggroDeploy
      // starts at -1000, the first check passes at once (0 - (-1000) = 1000 > 160); after that
      // deployDefenders runs at most every 161 ticks while the target stays close.
      if (target != null && target.m_6084_() && this.f_19797_ - this.lastAggroDeploy > 160
         && this.m_20280_(target) < 400.0D) {
         this.lastAggroDeploy = this.f_19797_;
         this.deployDefenders(target);
      }
      // Higher-ranked grunts call nearby lower-ranked grunts onto the fight.
      if (target != null && this.rank() != GruntRank.INFANTRY && this.f_19797_ % 40 == 0) {
         this.rally(target);
      }
   }

   private void rally(LivingEntity target) {
      // Recruits only grunts in a box grown by 24 around this one that have no target, are not
      // partners and have a strictly lower rank ordinal; equal ranks never call each other.
      for (GruntEntity other : this.f_19853_.m_6443_(GruntEntity.class,
         this.m_20191_().m_82400_(24), g -> g != this && g.m_5448_() == null
            && !g.isCapturedPartner() && g.rank().ordinal() < this.rank().ordinal())) {
         other.m_6710_(target);
      }
   }

   /** Landing a hit on a player may pickpocket one of their partner catchers. */
   @Override
   public boolean m_7327_(Entity target) {
      // A pickpocket attempt happens only when the attack succeeded, the target is a server player
      // and this grunt is not a partner.
      boolean hit = super.m_7327_(target);
      if (hit && target instanceof ServerPlayer player && !this.isCapturedPartner()) {
         this.tryPickpocket(player);
      }
      return hit;
   }

   private static double stealMultiplier() {
      // Falls back to 1.0 when the server config is not loaded, so snatch odds still work;
      // tryPickpocket, by contrast, refuses to act without a loaded config.
      return DralanorConfig.serverLoaded() ? DralanorConfig.SERVER.gruntStealMultiplier.get() : 1.0D;
   }

   /**
    * The odds this grunt can lift one specific partner: lower partner health and a lower
    * partner level relative to the rank's max level both raise it.
    * Bosses are untouchable by anything short of a commander.
    */
   public double snatchChance(PartnerContext victim) {
      if (victim.profile.boss() && this.rank() != GruntRank.COMMANDER) {
         return 0.0D;
      }
      // Health fraction, with max health floored at 1 to avoid division by zero. The level factor
      // is 1 + 0.02 per level below the rank's max level, clamped to 0.35..1.30, which saturates
      // 15 levels below and 32.5 levels above.
      double hp = victim.mob.m_21223_() / Math.max(1.0F, victim.mob.m_21233_());
      double levelFactor = Math.max(0.35D, Math.min(1.30D,
         1.0D + (this.rank().maxLevel() - victim.record.level) * 0.02D));
      // Example: stealChance 0.4, partner at half health (1.15 - 0.3 = 0.85), 10 levels under the
      // rank max (1.2), multiplier 1.0 gives 0.4 × 0.85 × 1.2 = 0.408. Results are capped at 0.95,
      // so without the guaranteed flag in trySnatch success is never certain.
      return Math.min(0.95D, this.rank().stealChance() * (1.15D - 0.6D * hp) * levelFactor
         * stealMultiplier());
   }

   /**
    * Contest a theft directly: one roll against {@link #snatchChance}. On a failed grab the
    * owner is told and the victim turns on the grunt.
    */
   public boolean trySnatch(PartnerContext victim, boolean guaranteed) {
      // Refuses off the server, when this grunt is a partner, or when the victim is invalid, in a
      // battle or not player-owned; trainer-owned partners cannot be taken.
      if (!(this.f_19853_ instanceof ServerLevel level) || this.isCapturedPartner()
         || !victim.valid() || victim.inBattle()
         || victim.record.ownerKind != PartnerRecord.OwnerKind.PLAYER) {
         return false;
      }
      // The swing plays whether or not the grab succeeds; guaranteed skips the roll entirely.
      this.m_6674_(InteractionHand.MAIN_HAND);
      if (guaranteed || this.f_19796_.m_188500_() < this.snatchChance(victim)) {
         this.steal(victim.record, victim);
         return true;
      }
      level.m_8767_(ParticleTypes.f_123797_, victim.mob.m_20185_(),
         victim.mob.m_20186_() + victim.mob.m_20206_() / 2.0F, victim.mob.m_20189_(),
         10, 0.3D, 0.3D, 0.3D, 0.1D);
      level.m_5594_(null, this.m_20183_(), SoundEvents.f_11672_, SoundSource.HOSTILE, 0.8F,
         0.8F);
      PartnerManager.notifyOwner(level.m_7654_(), victim.record,
         Component.m_237110_("grunt.dralanor.snatch_failed", victim.record.displayName(),
            this.m_5446_()).m_130940_(ChatFormatting.GOLD));
      // A failed grab makes the victim partner target this grunt, on top of the particles, sound
      // and owner notice above.
      victim.mob.m_6710_(this);
      return false;
   }

   /** Pickpocket: snatch a random partner catcher straight out of the player's inventory. */
   private void tryPickpocket(ServerPlayer player) {
      // The roll is the rank's pickpocket chance times the config multiplier; a zero chance, an
      // unloaded config or disabled pickpocketing ends the attempt before any random draw.
      double chance = this.rank().pickpocketChance() * stealMultiplier();
      if (chance <= 0.0D || !DralanorConfig.serverLoaded()
         || !DralanorConfig.SERVER.gruntsPickpocket.get() || this.f_19796_.m_188500_() >= chance) {
         return;
      }
      PartnerRegistry registry = PartnerManager.registry(player.m_20194_());
      Inventory inv = player.m_150109_();
      List<Integer> candidates = new ArrayList<>();
      // Scans only the f_35974_ list, keeping catchers whose record the player owns, whose partner
      // is not out, and which still carry the record's current link.
      for (int i = 0; i < inv.f_35974_.size(); i++) {
         ItemStack stack = inv.f_35974_.get(i);
         PartnerRecord r = registry.get(CatcherData.partnerId(stack));
         if (r != null && r.isOwnedBy(player.m_20148_()) && !r.active
            && CatcherData.isCurrentLink(stack, r)) {
            candidates.add(i);
         }
      }
      if (candidates.isEmpty()) {
         return;
      }
      // One candidate is chosen uniformly; its record is looked up again from the slot, and the
      // slot is emptied before steal, so the player is left without that catcher.
      int slot = candidates.get(this.f_19796_.m_188503_(candidates.size()));
      PartnerRecord record = registry.get(CatcherData.partnerId(inv.f_35974_.get(slot)));
      inv.f_35974_.set(slot, ItemStack.f_41583_);
      this.steal(record, null);
   }

   /** Take possession of a partner record: ownership moves to this grunt. */
   public void steal(PartnerRecord record, @Nullable PartnerContext live) {
      if (!(this.f_19853_ instanceof ServerLevel level)) {
         return;
      }
      MinecraftServer server = level.m_7654_();
      PartnerRegistry registry = PartnerManager.registry(server);
      UUID original = record.owner;
      // A live partner is recalled before ownership changes, while its context is still valid; the
      // pickpocket path passes null because only inactive partners qualify there.
      if (live != null && live.valid()) {
         PartnerManager.recall(live);
      }
      // The original owner is read before changeOwner overwrites it; an offline owner is null,
      // which skips catcher cleanup and the theft message.
      ServerPlayer owner = original == null ? null : server.m_6846_().m_11259_(original);
      // Clear the old owner's catchers that still link to this partner.
      if (owner != null) {
         // Must run before catcherNonce is bumped below, because isCurrentLink matches against the
         // current nonce; after the bump none of these catchers would match and they would stay
         // unchanged.
         emptyCatchers(owner, record);
      }
      record.stolenFrom = original;
      // ownerName is copied into stolenFromName before being replaced with this grunt's name,
      // since returnStolen restores it from there.
      record.stolenFromName = record.ownerName;
      registry.changeOwner(record, this.m_20148_());
      record.ownerKind = PartnerRecord.OwnerKind.TRAINER;
      record.ownerName = this.m_7755_().getString();
      // Standing commands are reset so the partner follows its new trainer rather than a stale
      // order or anchor.
      record.mode = CommandMode.FOLLOW;
      record.order = null;
      record.anchor = null;
      // Bump the nonce so catchers bound before the theft no longer link to the partner.
      record.catcherNonce++;
      this.partners.add(record.id);
      registry.m_77762_();
      // Flee time grows with rank: 300 ticks at ordinal 0, 500 at ordinal 2.
      this.fleeTicks = 300 + 100 * this.rank().ordinal();
      this.m_21530_();
      level.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 1.0D,
         this.m_20189_(), 16, 0.4D, 0.5D, 0.4D, 0.02D);
      level.m_5594_(null, this.m_20183_(), SoundEvents.f_12019_, SoundSource.HOSTILE, 1.0F,
         0.6F);
      if (owner != null) {
         PartnerManager.message(owner, Component
            .m_237110_("grunt.dralanor.stole", this.m_5446_(), record.displayName())
            .m_130940_(ChatFormatting.RED));
      }
      // With no loaded config the stolen partner is used by default; only a loaded config can
      // switch this off.
      if (!DralanorConfig.serverLoaded() || DralanorConfig.SERVER.gruntsUseStolenPartners.get()) {
         this.useStolen(level, record, owner);
      }
   }

   /**
    * Summon a freshly stolen partner beside the grunt through {@link PartnerManager#summon}
    * and set it on its former owner if that player is nearby.
    */
   private void useStolen(ServerLevel level, PartnerRecord record, @Nullable ServerPlayer victim) {
      // Injured partners stay stored; nothing is summoned for them.
      if (record.injured) {
         return;
      }
      record.mode = CommandMode.FOLLOW;
      // Spawns within half a block on x and z of the grunt, at its height.
      Vec3 pos = this.m_20182_().m_82520_(this.f_19796_.m_188500_() - 0.5D, 0.0D,
         this.f_19796_.m_188500_() - 0.5D);
      if (PartnerManager.summon(record, level, pos, this.m_146908_(), false)
         != PartnerManager.SummonResult.SUMMONED) {
         return;
      }
      PartnerContext ctx = PartnerManager.live(record.id);
      if (ctx == null) {
         return;
      }
      // Resetting lastAggroDeploy holds off the tick's defender deploy for another 160 ticks,
      // since a partner has just been put out.
      this.lastAggroDeploy = this.f_19797_;
      // 576 is 24 squared, compared the same way as the 400 check in the tick; the partner attacks
      // its former owner only if that player is alive, not creative or spectator, and within 24
      // blocks.
      if (victim != null && victim.m_6084_() && !victim.m_7500_()
         && !victim.m_5833_() && victim.m_20280_(this) < 576.0D) {
         ctx.mob.m_6710_(victim);
         PartnerManager.message(victim, Component
            .m_237110_("grunt.dralanor.uses_stolen", this.m_5446_(), record.displayName())
            .m_130940_(ChatFormatting.DARK_RED));
      }
   }

   /** A grunt sends its stolen partners out first. */
   @Override
   protected List<PartnerRecord> defenderOrder() {
      List<PartnerRecord> order = new ArrayList<>(this.healthyPartners());
      // Booleans sort false before true, so stolen partners (stolenFrom non-null) come first;
      // List.sort is stable, so each group keeps the healthyPartners order.
      order.sort(Comparator.comparing(r -> r.stolenFrom == null));
      return order;
   }

   /** Clear every catcher in the old owner's inventory that still links to the partner. */
   private static void emptyCatchers(ServerPlayer owner, PartnerRecord record) {
      Inventory inv = owner.m_150109_();
      // Unlike tryPickpocket, this walks every slot the inventory exposes, so linked catchers
      // outside the f_35974_ list are cleared too.
      for (int i = 0; i < inv.m_6643_(); i++) {
         ItemStack stack = inv.m_8020_(i);
         if (!stack.m_41619_() && CatcherData.isCurrentLink(stack, record)) {
            CatcherData.clear(stack);
         }
      }
   }

   /** This grunt's stolen partners, resolved from the registry. */
   public List<PartnerRecord> stolenPartners() {
      List<PartnerRecord> out = new ArrayList<>();
      // Without a server, as on the client, the result is empty, so callers such as the despawn
      // check see no stolen partners.
      MinecraftServer server = this.m_20194_();
      if (server == null) {
         return out;
      }
      PartnerRegistry registry = PartnerManager.registry(server);
      for (UUID id : this.partners) {
         PartnerRecord r = registry.get(id);
         // Only records with a stolenFrom count; partners this grunt owns outright are left out.
         if (r != null && r.stolenFrom != null) {
            out.add(r);
         }
      }
      return out;
   }

   /** Hand every stolen partner back to its owner — via inventory if near, else dropped loot. */
   public void returnStolen() {
      MinecraftServer server = this.m_20194_();
      if (server == null || !(this.f_19853_ instanceof ServerLevel serverLevel)) {
         return;
      }
      PartnerRegistry registry = PartnerManager.registry(server);
      // stolenPartners builds a new list, so removing ids from this.partners inside the loop does
      // not disturb iteration.
      for (PartnerRecord r : this.stolenPartners()) {
         if (r.active) {
            // An active stolen partner is recalled first so no mob stays out while ownership
            // changes.
            PartnerManager.recall(server, r);
         }
         UUID owner = r.stolenFrom;
         registry.changeOwner(r, owner);
         // Back home: player-owned again under the original owner's name.
         r.ownerKind = PartnerRecord.OwnerKind.PLAYER;
         r.ownerName = r.stolenFromName;
         r.stolenFrom = null;
         r.stolenFromName = "";
         r.mode = CommandMode.FOLLOW;
         // Invalidate any catcher bound while the partner was stolen.
         r.catcherNonce++;
         this.partners.remove(r.id);
         ItemStack catcher = new ItemStack(ModItems.catcher(r.tier));
         CatcherData.bind(catcher, r);
         ServerPlayer player = server.m_6846_().m_11259_(owner);
         // Handing over is tried only if the owner is online, in the same level and within 48
         // blocks; the inventory add runs last because of short-circuiting, and a failed add
         // counts as not handed.
         boolean handed = player != null && player.f_19853_ == this.f_19853_
            && player.m_20280_(this) < 48.0D * 48.0D
            && player.m_150109_().m_36054_(catcher);
         if (!handed) {
            // Otherwise the catcher drops at the grunt, half a block up, and has the original
            // owner's UUID passed to it; an offline owner gets no message.
            Vec3 at = this.m_20182_();
            ItemEntity item =
               new ItemEntity(serverLevel, at.f_82479_,
                  at.f_82480_ + 0.5D, at.f_82481_, catcher);
            item.m_32047_(owner);
            item.m_32064_();
            serverLevel.m_7967_(item);
         }
         if (player != null) {
            PartnerManager.message(player, Component.m_237110_(
               handed ? "grunt.dralanor.returned" : "grunt.dralanor.returned_dropped",
               r.displayName(), this.m_5446_()).m_130940_(ChatFormatting.GREEN));
         }
      }
      // Called once after all records have changed, even when nothing was returned.
      registry.m_77762_();
   }

   /**
    * On death the stolen partners go home, and a player killer loses reputation with
    * the grunts.
    */
   @Override
   public void m_6667_(DamageSource source) {
      // Client copies and captured grunts skip returning and reputation; only a ServerPlayer found
      // through the damage source loses reputation.
      if (!this.f_19853_.f_46443_ && !this.isCapturedPartner()) {
         this.returnStolen();
         if (source.m_7639_() instanceof ServerPlayer player) {
            this.gainNotoriety(player);
         }
      }
      super.m_6667_(source);
   }

   /**
    * A captured grunt hands its stolen partners back, stops fleeing, and a player captor
    * loses reputation with the grunts.
    */
   @Override
   public void prepareForCapture(LivingEntity captor) {
      // Stolen partners go back before super prepares the capture, so they are released while this
      // grunt still lists them.
      this.returnStolen();
      super.prepareForCapture(captor);
      this.fleeTicks = 0;
      if (captor instanceof ServerPlayer player) {
         this.gainNotoriety(player);
      }
   }

   private void gainNotoriety(ServerPlayer player) {
      // Reputation with GRUNT drops by the rank's notoriety value; the sign is flipped here, so
      // notoriety is a positive amount.
      Reputation.add(player, TrainerFaction.GRUNT, -this.rank().notoriety());
   }

   /** A grunt removed for good still returns its stolen partners to their owners. */
   @Override
   public void m_142687_(Entity.RemovalReason reason) {
      // Only removals whose reason passes m_146965_() return partners; other removals keep them on
      // this grunt.
      if (!this.f_19853_.f_46443_ && reason.m_146965_() && !this.isCapturedPartner()) {
         this.returnStolen();
      }
      super.m_142687_(reason);
   }

   /** A grunt carrying stolen partners refuses the natural despawn — it is holding a player's teammates. */
   @Override
   public boolean m_6785_(double distanceSq) {
      // Both super's check and an empty stolen list are required, so a grunt holding even one
      // stolen partner is kept.
      return super.m_6785_(distanceSq) && this.stolenPartners().isEmpty();
   }

   /** Despawns in peaceful difficulty, like hostile mobs. */
   protected boolean m_8028_() {
      return true;
   }

   @Override
   protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
      // Loot grows with rank ordinal r: 1 to 1 + (1 + 2r) of the first item (r = 0 gives 1–2, r =
      // 3 gives 1–8), a capture core at 0.25 + 0.1r and a catcher of the rank's tier at 0.15 +
      // 0.1r.
      int r = this.rank().ordinal();
      this.m_19983_(new ItemStack(Items.f_42616_, 1 + this.f_19796_.m_188503_(2 + 2 * r)));
      if (this.f_19796_.m_188501_() < 0.25F + 0.1F * r) {
         this.m_19983_(new ItemStack(ModItems.CAPTURE_CORE.get()));
      }
      if (this.f_19796_.m_188501_() < 0.15F + 0.1F * r) {
         this.m_19983_(new ItemStack(ModItems.catcher(this.rank().catcherTier())));
      }
   }

   @Override
   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      // The rank is saved by id string rather than ordinal and read back through GruntRank.byId,
      // so saves do not depend on enum order.
      tag.m_128359_("Rank", this.rank().id());
      tag.m_128405_("FleeTicks", this.fleeTicks);
      tag.m_128405_("StealCooldown", this.stealCooldown);
   }

   @Override
   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      // Only the synced rank is restored; attributes are not reapplied here, so saved health and
      // attack values come from super's load.
      this.f_19804_.m_135381_(DATA_RANK, GruntRank.byId(tag.m_128461_("Rank")).ordinal());
      this.fleeTicks = tag.m_128451_("FleeTicks");
      this.stealCooldown = tag.m_128451_("StealCooldown");
   }
}
