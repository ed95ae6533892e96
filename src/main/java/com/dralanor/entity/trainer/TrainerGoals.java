package com.dralanor.entity.trainer;

import com.dralanor.DralaNor;
import com.dralanor.ai.PartnerGoals;
import com.dralanor.capture.CaptureMath;
import com.dralanor.capture.CaptureService;
import com.dralanor.capture.CatcherTier;
import com.dralanor.capture.WildLevels;
import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.ThrownCatcher;
import com.dralanor.registry.DralanorTags;
import com.dralanor.registry.ModItems;
import com.dralanor.world.Blueprint;
import com.dralanor.world.BlueprintManager;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Goals driving a trainer's behaviour: battle and trade stances, hunting wild mobs, building a
 * base and returning home.
 */
final class TrainerGoals {
    private TrainerGoals() {}

    /** Stands still and faces the opponent while a battle is running. */
    static final class BattleStance extends Goal {
        private final TrainerEntity trainer;

        BattleStance(TrainerEntity trainer) {
            this.trainer = trainer;
            // Holding MOVE and LOOK stops other goals that need those flags from running during a
            // battle.
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return trainer.isBattling();
        }

        @Override
        public void m_8037_() {
            // Navigation is stopped every tick so no leftover path moves the trainer.
            trainer.m_21573_().m_26573_();
            LivingEntity opponent =
                    com.dralanor.battle.BattleManager.opponentOf(trainer);
            if (opponent != null) {
                trainer.m_21563_().m_24960_(opponent, 30, 30);
            }
        }
    }

    /** Stands still and faces the trading player while they are alive and within 16 blocks. */
    static final class TradeStance extends Goal {
        private final TrainerEntity trainer;

        TradeStance(TrainerEntity trainer) {
            this.trainer = trainer;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            net.minecraft.world.entity.player.Player c = trainer.m_7962_();
            // 256 is 16 blocks squared, compared with the squared distance.
            return c != null && c.m_6084_() && trainer.m_20280_(c) < 256.0;
        }

        @Override
        public void m_8037_() {
            trainer.m_21573_().m_26573_();
            net.minecraft.world.entity.player.Player c = trainer.m_7962_();
            if (c != null) trainer.m_21563_().m_24960_(c, 30, 30);
        }

        @Override
        public void m_8041_() {
            net.minecraft.world.entity.player.Player c = trainer.m_7962_();
            // The customer is cleared only when they are gone or dead. Walking beyond 16 blocks
            // stops the stance but keeps the customer.
            if (c == null || !c.m_6084_()) trainer.m_7189_(null);
        }
    }

    /**
     * Hunts wild mobs and throws catchers at them, first sending a partner to weaken strong
     * targets. Obsessed trainers use up no catchers and accept any mob the capture math allows.
     */
    static final class CaptureWild extends Goal {
        private final TrainerEntity trainer;
        private final boolean obsessed;

        private static final int APPROACH_GIVE_UP_TICKS = 200;

        @Nullable private Mob target;
        private int ticks;
        private int throwsAtTarget;
        private int throwCooldown;
        /** Partner sent to weaken the target, if any. */
        @Nullable private UUID weakener;
        /** Whether {@link #weakener} was summoned for this hunt (and recalled when the hunt ends). */
        private boolean weakenerSummoned;
        /** Set once a weakener has been tried for the current target. */
        private boolean weakenedOnce;
        /** Ticks since the weakener was sent. */
        private int weakenTicks;
        /** Consecutive ticks spent out of throwing range; the hunt gives up at the limit. */
        private int approachTicks;
        /** Mobs recently given up on, with the game time until which they are skipped. */
        private final Map<UUID, Long> givenUp = new HashMap<>();

        CaptureWild(TrainerEntity trainer, boolean obsessed) {
            this.trainer = trainer;
            this.obsessed = obsessed;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /** Throws a settler spends on one target. */
        private static final int SETTLER_MAX_THROWS = 3;

        private int maxThrows() {
            return obsessed ? 10 : SETTLER_MAX_THROWS;
        }

        @Override
        public boolean m_8036_() {
            if (!DralanorConfig.SERVER.trainersCapture.get() || trainer.isBattling()) return false;
            // Settlers need catchers in stock.
            if (!obsessed && trainer.catchers <= 0) return false;
            long now = trainer.f_19853_.m_46467_();
            // Expired skip entries are pruned only when this scan is due, not on every check.
            if (PartnerGoals.scanDue(trainer, 3, 200)) givenUp.values().removeIf(deadline -> deadline < now);
            // Never keep fighting one of our own partners.
            LivingEntity fight = trainer.m_5448_();
            // While the trainer has an attack target, only that mob is considered. No area scan
            // runs until the fight ends.
            if (fight != null) {
                var ctx = com.dralanor.partner.PartnerManager.context(fight);
                if (ctx != null && trainer.m_20148_().equals(ctx.record.owner)) {
                    trainer.m_6710_(null);
                    return false;
                }
                // A mob already being fought becomes the capture target if it is worth catching.
                if (fight instanceof Mob mob && !givenUp.containsKey(mob.m_20148_())
                        && isCaptureCandidate(trainer, mob, obsessed)) {
                    target = mob;
                    return true;
                }
                return false;
            }
            // The cooldown gates only the area scan, not taking over the current fight target.
            if (trainer.captureCooldown > 0) return false;
            // The obsessed scan more often than settlers.
            if (!PartnerGoals.scanDue(trainer, 0, obsessed ? 10 : 20)) return false;
            // The search box reaches 32 or 20 blocks horizontally and 8 vertically. The nearest
            // visible candidate wins.
            double hunt = obsessed ? 32 : 20;
            target = trainer.f_19853_.m_6443_(Mob.class, trainer.m_20191_().m_82377_(hunt, 8, hunt),
                            candidate -> !givenUp.containsKey(candidate.m_20148_())
                                    && isCaptureCandidate(trainer, candidate, obsessed)
                                    && trainer.m_142582_(candidate))
                    .stream().min(Comparator.comparingDouble(trainer::m_20280_)).orElse(null);
            return target != null;
        }

        static boolean isCaptureCandidate(TrainerEntity trainer, Mob mob, boolean obsessed) {
            if (!mob.m_6084_() || mob.m_213877_() || mob instanceof TrainerEntity
                    || com.dralanor.partner.PartnerManager.isPartner(mob)) return false;
            if (mob.m_6095_().m_204039_(DralanorTags.CAPTURE_BLACKLIST)) return false;
            CatcherTier tier = trainer.faction().catcherTier();
            // Obsessed trainers skip the name, tag, pet, faction, rarity and team checks below.
            // Only the blacklist and the capture math apply to them.
            if (obsessed) {
                return CaptureMath.evaluate(mob, tier, trainer).status() == CaptureMath.Status.OK;
            }
            if (mob.m_8077_()) return false;
            if (mob.m_6095_().m_204039_(DralanorTags.TRAINER_IGNORED)) return false;
            if (mob instanceof net.minecraft.world.entity.TamableAnimal pet
                    && pet.m_21805_() != null) return false;
            TrainerFaction f = trainer.faction();
            if (!f.prefers(mob)) return false;
            com.dralanor.profile.MobProfile profile = com.dralanor.profile.MobProfileManager.get(mob);
            if (!profile.capturable() || profile.boss()) return false;
            // Up to one rarity tier above the faction's usual limit is allowed.
            if (profile.rarity().ordinal() > f.maxRarity().ordinal() + 1) return false;
            // With a full team, only mobs above the weakest partner's level are worth catching.
            if (trainer.partners.size() >= trainer.maxTeam()
                    && WildLevels.levelOf(mob) <= trainer.weakestLevel()) return false;
            return CaptureMath.evaluate(mob, tier, trainer).status() == CaptureMath.Status.OK;
        }

        @Override
        public void m_8056_() {
            ticks = 0;
            throwsAtTarget = 0;
            // The first throw of a hunt waits 20 ticks.
            throwCooldown = 20;
            weakener = null;
            weakenerSummoned = false;
            weakenedOnce = false;
            weakenTicks = 0;
            approachTicks = 0;
            trainer.captureTarget = target;
            DralaNor.LOGGER.debug("[trainer] {} goes after {} at {} blocks (hp {}/{})",
                    trainer.m_7755_().getString(), target.m_6095_().m_147048_(),
                    Math.round(trainer.m_20270_(target)), Math.round(target.m_21223_()),
                    Math.round(target.m_21233_()));
        }

        @Override
        public boolean m_8045_() {
            // A hunt ends after 600 ticks for obsessed trainers or 400 for settlers, after
            // maxThrows() throws, or after 200 ticks without getting in range.
            return target != null && target.m_6084_() && !target.m_213877_()
                    && !com.dralanor.partner.PartnerManager.isPartner(target) && !trainer.isBattling()
                    && ticks < (obsessed ? 600 : 400)
                    && throwsAtTarget < maxThrows()
                    && approachTicks < APPROACH_GIVE_UP_TICKS
                    // Settlers stop once out of catchers.
                    && (obsessed || trainer.catchers > 0);
        }

        @Override
        public void m_8041_() {
            if (target != null) {
                DralaNor.LOGGER.debug("[trainer] {} stops on {}: {} throws, {} ticks, alive {}, catchers {}",
                        trainer.m_7755_().getString(), target.m_6095_().m_147048_(),
                        throwsAtTarget, ticks, target.m_6084_() && !target.m_213877_(), trainer.catchers);
            }
            // This must run before target is cleared, because callOffWeakener compares the
            // partner's target with it.
            callOffWeakener();
            // Only targets that are still alive get a skip entry. Those that died or despawned
            // don't. The skip lasts 300 ticks for obsessed trainers and 1200 for settlers.
            if (target != null && target.m_6084_() && !target.m_213877_()) {
                // A target that got away is skipped for a while.
                givenUp.put(target.m_20148_(),
                        trainer.f_19853_.m_46467_() + (obsessed ? 300 : 1200));
                // The trainer stops fighting a target it has given up on.
                if (trainer.m_5448_() == target) trainer.m_6710_(null);
            }
            trainer.captureTarget = null;
            target = null;
            trainer.m_21573_().m_26573_();
            // Randomized pause before the next hunt.
            int pause = obsessed ? 10 : DralanorConfig.SERVER.trainerCaptureCooldown.get();
            // The pause is drawn from pause to 2 × pause ticks. For example, obsessed trainers
            // wait 10 to 20 ticks, since nextInt(11) adds 0 to 10.
            trainer.captureCooldown = pause + trainer.m_217043_().m_188503_(pause + 1);
        }

        @Override
        public void m_8037_() {
            if (target == null) return;
            ticks++;
            if (throwCooldown > 0) throwCooldown--;
            trainer.m_21563_().m_24960_(target, 30, 30);
            // Throwing range: ten blocks with line of sight.
            double distSq = trainer.m_20280_(target);
            // 100 is 10 blocks squared.
            boolean inRange = distSq <= 100 && trainer.m_142582_(target);
            if (!inRange) {
                approachTicks++;
                if (ticks % 10 == 0) {
                    // Re-path every ten ticks; the obsessed move faster.
                    com.dralanor.ai.MovementHelper.moveTo(trainer, target, obsessed ? 1.1 : 0.9);
                }
            } else {
                approachTicks = 0;
                trainer.m_21573_().m_26573_();
            }

            // Whether the target is attacking the trainer.
            boolean invited = target.m_5448_() == trainer;
            if (weakener != null) {
                weakenTicks++;
                // Hold the throws while the partner wears the target down to half health,
                // for at most 160 ticks, unless the target turns on the trainer.
                if (!invited && target.m_21223_() > target.m_21233_() * 0.5F
                        && weakenTicks < 160) {
                    return;
                }
                // If the target has turned on the trainer, the weakener stays engaged while throws
                // resume. Otherwise the weakener is released once health drops to half or 160
                // ticks pass.
                if (!invited) callOffWeakener();
            } else if (!weakenedOnce && target.m_21233_() >= 12
                    && target.m_21223_() > target.m_21233_() * 0.5F && distSq < 400) {
                // Strong targets get weakened by a partner before the throws, once per target.
                weakenedOnce = true;
                // When a weakener goes out and the target is not attacking the trainer, this
                // tick's throw is held back. If the target is already attacking, the throw still
                // happens.
                if (sendWeakener() && !invited) return;
            }

            if (inRange && throwCooldown <= 0) {
                throwAt(target);
                throwsAtTarget++;
                throwCooldown = obsessed ? 25 : 40;
            }
        }

        private boolean sendWeakener() {
            if (!(trainer.f_19853_ instanceof net.minecraft.server.level.ServerLevel level)) return false;
            for (com.dralanor.partner.PartnerRecord r : trainer.healthyPartners()) {
                boolean fetched = false;
                com.dralanor.partner.PartnerContext ctx;
                if (r.active) {
                    ctx = com.dralanor.partner.PartnerManager.live(r.id);
                    // Active partners under a direct order are left alone.
                    if (ctx == null || ctx.mode() == com.dralanor.partner.CommandMode.ORDER) continue;
                } else {
                    // A benched partner is set to FOLLOW before it is summoned.
                    r.mode = com.dralanor.partner.CommandMode.FOLLOW;
                    if (com.dralanor.partner.PartnerManager.summon(r, level, trainer.m_20182_(),
                            trainer.m_146908_(), false) != com.dralanor.partner.PartnerManager.SummonResult.SUMMONED) {
                        continue;
                    }
                    ctx = com.dralanor.partner.PartnerManager.live(r.id);
                    fetched = true;
                }
                if (ctx == null || !ctx.canFight) {
                    // A partner that was summoned but cannot fight is recalled, so no extra
                    // partner is left out.
                    if (ctx != null && fetched) com.dralanor.partner.PartnerManager.recall(ctx);
                    continue;
                }
                ctx.mob.m_6710_(target);
                // The partner may not accept the target. If it doesn't, a partner summoned just
                // for this is sent back and the next one is tried.
                if (ctx.mob.m_5448_() != target) {
                    if (fetched) com.dralanor.partner.PartnerManager.recall(ctx);
                    continue;
                }
                weakener = r.id;
                // Only partners summoned for this hunt are recalled afterwards. Partners that were
                // already out just have their target cleared.
                weakenerSummoned = fetched;
                weakenTicks = 0;
                trainer.m_6674_(InteractionHand.MAIN_HAND);
                return true;
            }
            return false;
        }

        private void callOffWeakener() {
            if (weakener == null) return;
            com.dralanor.partner.PartnerContext ctx = com.dralanor.partner.PartnerManager.live(weakener);
            // The partner's target is cleared only if it is still this hunt's target, so a fight
            // it picked up on its own is kept.
            if (ctx != null && ctx.valid()) {
                if (weakenerSummoned) com.dralanor.partner.PartnerManager.recall(ctx);
                else if (ctx.mob.m_5448_() == target) ctx.mob.m_6710_(null);
            }
            weakener = null;
        }

        private void throwAt(Mob mob) {
            ThrownCatcher thrown = new ThrownCatcher(trainer.f_19853_, trainer);
            thrown.m_37446_(new ItemStack(ModItems.catcher(trainer.faction().catcherTier())));
            // The obsessed use up no catchers.
            if (!obsessed) trainer.catchers--;
            trainer.m_6674_(InteractionHand.MAIN_HAND);
            trainer.f_19853_.m_5594_(null, trainer.m_20183_(), SoundEvents.f_12473_,
                    SoundSource.NEUTRAL, 0.6F, 0.6F);
            // A squared distance under 9 means the target is within 3 blocks.
            if (trainer.m_20280_(mob) < 9) {
                thrown.m_6034_(mob.m_20185_(), mob.m_20227_(0.5), mob.m_20189_());
                // Point-blank: resolve the hit right away.
                CaptureService.resolveImpact(thrown, mob);
            } else {
                double dx = mob.m_20185_() - trainer.m_20185_();
                // The vertical offset is measured from the projectile's own starting height, not
                // from the trainer's feet.
                double dy = mob.m_20227_(0.5) - thrown.m_20186_();
                double dz = mob.m_20189_() - trainer.m_20189_();
                // The aim is lifted by a tenth of the horizontal distance to make an arc. At 8
                // blocks away, it aims 0.8 higher. Obsessed throws use less spread (0.5 against
                // 1.5).
                thrown.m_6686_(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.1, dz, 1.3F,
                        obsessed ? 0.5F : 1.5F);
                trainer.f_19853_.m_7967_(thrown);
            }
        }
    }

    /** Settles a home and builds the faction's blueprints there stage by stage, one block at a time. */
    static final class BuildBase extends Goal {
        /** Offsets from home of each stage's site. */
        private static final BlockPos[] STAGE_OFFSETS = {
                BlockPos.f_121853_, new BlockPos(12, 0, 0), new BlockPos(0, 0, 12),
                new BlockPos(-12, 0, 0), new BlockPos(0, 0, -12)
        };

        private final TrainerEntity trainer;
        private int placeTimer;
        private int travelTicks;

        BuildBase(TrainerEntity trainer) {
            this.trainer = trainer;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!DralanorConfig.SERVER.trainersBuild.get() || trainer.isBattling()
                    || trainer.m_5448_() != null)
                return false;
            if (!PartnerGoals.scanDue(trainer, 5, 20)) return false;
            if (!ForgeEventFactory.getMobGriefingEvent(trainer.f_19853_, trainer)) return false;
            // Without a home, the only thing this goal can do is settle.
            if (trainer.home == null) return trySettle();
            Blueprint bp = currentBlueprint();
            // An unfinished stage with a usable origin is resumed before any advance is
            // considered.
            if (bp != null && trainer.stageOrigin != null
                    && trainer.buildIndex < bp.steps().size())
                return true;
            return tryAdvanceStage();
        }

        /** First settlement: after the settle delay, a dry flat spot becomes home and stage 0 starts. */
        private boolean trySettle() {
            if (trainer.f_19797_ < DralanorConfig.SERVER.trainerSettleDelay.get()
                    || !trainer.m_20096_() || trainer.m_20069_())
                return false;
            BlockPos pos = trainer.m_20183_();
            if (!isFlat(pos)) return false;
            trainer.home = pos;
            trainer.stage = 0;
            trainer.buildIndex = 0;
            trainer.stageOrigin = pos;
            trainer.m_21530_(); // a settled trainer never despawns
            return currentBlueprint() != null;
        }

        /** Moves on to the next stage once the upgrade timer is up and its site is flat and dry. */
        private boolean tryAdvanceStage() {
            if (trainer.f_19853_.m_46467_() < trainer.nextUpgradeAt) return false;
            int next = trainer.stage + 1;
            // The number of stages is capped by both the faction's blueprints and the five site
            // offsets.
            if (next >= trainer.faction().blueprints().size() || next >= STAGE_OFFSETS.length)
                return false;
            // For example, stage 1 is built 12 blocks along +x from home, at the surface height
            // there.
            BlockPos base = trainer.home.m_121955_(STAGE_OFFSETS[next]);
            // Unloaded sites are not looked at, so no chunk is loaded for them.
            if (!trainer.f_19853_.m_46805_(base)) return false;
            int y = trainer.f_19853_.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    base.m_123341_(), base.m_123343_());
            BlockPos origin = new BlockPos(base.m_123341_(), y, base.m_123343_());
            // The block below the origin must hold no fluid.
            if (isFlat(origin) && trainer.f_19853_.m_6425_(origin.m_7495_()).m_76178_()) {
                trainer.stage = next;
                trainer.buildIndex = 0;
                trainer.stageOrigin = origin;
                return true;
            }
            // Unusable site: wait a minute before the next attempt.
            trainer.nextUpgradeAt = trainer.f_19853_.m_46467_() + 24_000 / 20;
            trainer.stageOrigin = null;
            return false;
        }

        private boolean isFlat(BlockPos center) {
            if (!trainer.f_19853_.m_46805_(center)) return false;
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            // This samples nine surface heights on a 3 × 3 grid spaced 3 blocks apart, covering a
            // 7 × 7 area.
            for (int dx = -3; dx <= 3; dx += 3) {
                for (int dz = -3; dz <= 3; dz += 3) {
                    int h = trainer.f_19853_.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            center.m_123341_() + dx, center.m_123343_() + dz);
                    min = Math.min(min, h);
                    max = Math.max(max, h);
                }
            }
            // For example, heights from 64 to 66 pass, but 64 to 67 fail.
            return max - min <= 2;
        }

        @Nullable
        private Blueprint currentBlueprint() {
            // Once stage runs past the faction's blueprint list, there is nothing left to build.
            if (trainer.stage >= trainer.faction().blueprints().size()) return null;
            return BlueprintManager.get(trainer.faction().blueprints().get(trainer.stage));
        }

        @Override
        public void m_8056_() {
            placeTimer = 0;
            travelTicks = 0;
        }

        @Override
        public boolean m_8045_() {
            Blueprint bp = currentBlueprint();
            return bp != null && trainer.stageOrigin != null
                    && trainer.buildIndex < bp.steps().size()
                    && !trainer.isBattling() && trainer.m_5448_() == null;
        }

        @Override
        public void m_8041_() {
            trainer.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            Blueprint bp = currentBlueprint();
            if (bp == null || trainer.stageOrigin == null) return;
            if (trainer.buildIndex >= bp.steps().size()) return; // between stages: the timer decides
            Blueprint.Step step = bp.steps().get(trainer.buildIndex);
            BlockPos target = trainer.stageOrigin.m_121955_(step.offset());
            trainer.m_21563_().m_24946_(
                    target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5);

            // Walk over until within five blocks of the target block.
            if (trainer.m_20275_(target.m_123341_() + 0.5, target.m_123342_(),
                    target.m_123343_() + 0.5) > 25) {
                // Pathing is started on the first tick out of reach and again every 20 ticks after
                // that (1, 21, 41 …).
                if (++travelTicks % 20 == 1) {
                    com.dralanor.ai.MovementHelper.moveTo(trainer, target, 0.8);
                }
                if (travelTicks > 200) { // after ten seconds of pathing, teleport close instead
                    com.dralanor.ai.MovementHelper.teleportNear(trainer, target, 1, 3);
                    travelTicks = 0;
                }
                return;
            }
            travelTicks = 0;

            if (++placeTimer < 6) return; // one block every six ticks
            placeTimer = 0;
            place((net.minecraft.server.level.ServerLevel) trainer.f_19853_,
                    target, step.state());
            // The index moves on even when place() left the block as it was. A blocked step is
            // therefore skipped, not retried.
            trainer.buildIndex++;
            if (trainer.buildIndex >= bp.steps().size()) {
                // Stage complete: the next one may be considered after the upgrade interval.
                trainer.nextUpgradeAt = trainer.f_19853_.m_46467_()
                        + DralanorConfig.SERVER.trainerBaseUpgradeInterval.get();
            }
        }

        private void place(net.minecraft.server.level.ServerLevel level,
                           BlockPos pos, BlockState desired) {
            BlockState current = level.m_8055_(pos);
            // A block that already matches, or any block entity, is left untouched.
            if (current == desired || level.m_7702_(pos) != null) return;
            // Only empty, replaceable or soft tagged blocks give way, and never unbreakable ones.
            boolean soft = current.m_60795_() || current.m_60767_().m_76336_()
                    || current.m_204336_(net.minecraft.tags.BlockTags.f_144274_)
                    || current.m_204336_(net.minecraft.tags.BlockTags.f_13029_)
                    || current.m_204336_(net.minecraft.tags.BlockTags.f_13035_)
                    || current.m_204336_(net.minecraft.tags.BlockTags.f_13041_);
            // A negative destroy speed marks an unbreakable block.
            if (!soft || current.m_60800_(level, pos) < 0.0F) return;
            if (desired.m_60795_()) {
                // Clear the block without drops.
                level.m_46953_(pos, false, trainer);
            } else if (desired.m_60710_(level, pos)) {
                // Flag 3 sends block updates to neighbours and to clients.
                level.m_7731_(pos, desired, 3);
                level.m_5594_(null, pos, desired.m_60827_().m_56777_(),
                        SoundSource.BLOCKS, 0.7F, 1.0F);
            }
            trainer.m_6674_(InteractionHand.MAIN_HAND);
        }
    }

    /** Walks back home when the trainer has strayed more than 24 blocks away. */
    static final class ReturnHome extends Goal {
        private final TrainerEntity trainer;

        ReturnHome(TrainerEntity trainer) {
            this.trainer = trainer;
            // Only MOVE is claimed, so look goals can still run on the way home.
            m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return trainer.home != null && !trainer.isBattling()
                    && trainer.m_217043_().m_188503_(60) == 0  // a one-in-sixty roll per check
                    && trainer.m_20183_().m_123331_(trainer.home) > 24 * 24;
        }

        @Override
        public void m_8056_() {
            if (trainer.home != null) {
                com.dralanor.ai.MovementHelper.moveTo(trainer, trainer.home, 0.8);
            }
        }

        @Override
        public boolean m_8045_() {
            // The goal lasts until the path set in m_8056_ finishes or a battle starts.
            return !trainer.m_21573_().m_26571_() && !trainer.isBattling();
        }
    }

}
