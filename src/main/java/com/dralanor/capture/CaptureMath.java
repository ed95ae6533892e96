package com.dralanor.capture;

import com.dralanor.battle.Reputation;
import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.trainer.GruntEntity;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.partner.PartnerManager;
import com.dralanor.profile.MobProfile;
import com.dralanor.profile.MobProfileManager;
import com.dralanor.profile.MobRarity;
import com.dralanor.registry.DralanorTags;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;

/**
 * Capture chance model:
 *
 * <pre>
 *   chance = baseRate
 *          × hpFactor            // 1.0 → 0.33  (full HP → near death)
 *          × sizeFactor          // big mobs harder, 0.12 … 1.0 before the root
 *          × rarityFactor
 *          × levelFactor         // wild levels raise the bar
 *          × statusFactor
 *          × bossModifier        // config × tier, bosses only
 *          × tierMultiplier
 *          × speciesModifier
 *          × globalMultiplier
 *          × research bonus      // thrower's research on the species
 *          clamped to [minCaptureChance, maxCaptureChance]
 * </pre>
 */
public final class CaptureMath {

    private CaptureMath() {}

    /** Why a capture was refused, so the UI can explain instead of failing silently. */
    public enum Status {
        OK,
        BLACKLISTED,      // profile, tag or config
        BOSS_LOCKED,      // tier/config
        OWNED,            // someone else's pet
        PARTNER,          // a partner or a trainer
        NOT_CAPTURABLE
    }

    /**
     * Difficulty band mapped from the intrinsic species difficulty
     * (HP-independent), so "Legendary" means
     * <em>this species is hard to catch even at full health</em>.
     */
    public enum Difficulty {
        TRIVIAL,
        EASY,
        MODERATE,
        HARD,
        VERY_HARD,
        EXTREME,
        LEGENDARY;

        public String key() {
            // Locale.ROOT keeps the key lowercase the same under every default locale.
            return "difficulty.dralanor." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * @param chance   effective success probability in {@code [min, max]}, 0 when blocked
     * @param intrinsic species difficulty factor used for the {@link Difficulty} band
     */
    public record Result(Status status, double chance, double intrinsic, int level, boolean boss, MobRarity rarity) {

        public Difficulty difficulty() {
            // Bands are checked from easiest down, so an intrinsic of 0.35 lands in MODERATE.
            if (intrinsic >= 0.80) return Difficulty.TRIVIAL;
            if (intrinsic >= 0.50) return Difficulty.EASY;
            if (intrinsic >= 0.30) return Difficulty.MODERATE;
            if (intrinsic >= 0.15) return Difficulty.HARD;
            if (intrinsic >= 0.07) return Difficulty.VERY_HARD;
            if (intrinsic >= 0.02) return Difficulty.EXTREME;
            return Difficulty.LEGENDARY;
        }
    }

    /** Evaluate a capture attempt. */
    public static Result evaluate(Mob mob, CatcherTier tier, @Nullable Entity thrower) {
        MobProfile profile = MobProfileManager.get(mob);
        int level = WildLevels.levelOf(mob);
        boolean boss = profile.boss();

        // Tiers that catch everything always succeed, except on partners.
        if (tier.catchesEverything()) {
            boolean partner = PartnerManager.isPartner(mob);
            // Skips every rule check except the partner one. Intrinsic is reported as 1.0, so the
            // band shows TRIVIAL.
            return new Result(partner ? Status.PARTNER : Status.OK, partner ? 0.0 : 1.0, 1.0, level, boss, profile.rarity());
        }

        // The numbers are still computed when refused, so the result keeps a difficulty band; only
        // the chance is zeroed at the end.
        Status status = checkRules(mob, tier, thrower, profile);

        // Intrinsic species difficulty (HP-independent): size × rarity × level × tuning.
        double maxHp = Math.max(1.0, mob.m_21233_());
        double hp = Mth.m_14008_(mob.m_21223_(), 0.0, maxHp);
        // Full health gives 1/3, half health 2/3, and zero health 1.0.
        double hpFactor = 1.0 - 2.0 / 3.0 * (hp / maxHp);                 // 1.0 → 0.33
        // 20 max HP or less gives 1.0 and 40 gives √0.5 ≈ 0.71. From about 167 up, the floor holds
        // at √0.12 ≈ 0.35.
        double sizeFactor = Math.sqrt(Mth.m_14008_(20.0 / maxHp, 0.12, 1.0));
        double rarityFactor = profile.rarity().captureFactor();
        // Level 1 gives 1.0 and level 41 gives 0.5.
        double levelFactor = 1.0 / (1.0 + 0.025 * (level - 1));
        double bossConfig = DralanorConfig.SERVER.bossCaptureMultiplier.get();

        // Leaves out health, status, tier, base rate and the global multiplier, so the band is the
        // same whatever catcher is thrown. The boss config multiplier is included; the tier's boss
        // modifier is not.
        double intrinsic = sizeFactor * rarityFactor * levelFactor * profile.captureModifier()
                * (boss ? bossConfig : 1.0);

        // Final success chance: intrinsic difficulty × HP × status × tier × config.
        double chance = DralanorConfig.SERVER.baseCaptureRate.get()
                * hpFactor
                * sizeFactor
                * rarityFactor
                * levelFactor
                * statusFactor(mob)
                * (boss ? bossConfig * tier.bossModifier() : 1.0)
                * tier.captureMultiplier()
                * profile.captureModifier()
                * DralanorConfig.SERVER.globalCaptureMultiplier.get();

        // Researching a species sharpens your hand at it.
        if (thrower instanceof Player player) {
            // Adds 10% per research tier, ×1.3 at tier 3. It is applied before the clamp, so it
            // cannot lift the chance past the maximum.
            chance *= 1.0 + 0.10 * Reputation.research(player, EntityType.m_20613_(mob.m_6095_()));
        }

        // Floor/ceiling clamp. Boss still capped separately if configured.
        chance = Mth.m_14008_(chance,
                DralanorConfig.SERVER.minCaptureChance.get(),
                DralanorConfig.SERVER.maxCaptureChance.get());
        // Applied after the clamp, so a boss cap below the configured minimum wins.
        if (boss) {
            chance = Math.min(chance, DralanorConfig.SERVER.bossMaxChance.get());
        }

        if (status != Status.OK) chance = 0.0;
        return new Result(status, chance, intrinsic, level, boss, profile.rarity());
    }

    // -------------------------------------------------------------------------

    private static Status checkRules(Mob mob, CatcherTier tier, @Nullable Entity thrower, MobProfile profile) {
        // The partner check comes first, so a partner is reported as PARTNER even if it is also
        // blacklisted. Trainers count as partners, except grunts.
        if (PartnerManager.isPartner(mob)) return Status.PARTNER;
        if (mob instanceof TrainerEntity && !(mob instanceof GruntEntity)) {
            return Status.PARTNER;
        }

        ResourceLocation key = EntityType.m_20613_(mob.m_6095_());
        if (!profile.capturable()
                || mob.m_6095_().m_204039_(DralanorTags.CAPTURE_BLACKLIST)
                || DralanorConfig.SERVER.captureBlacklist.get().contains(key.toString())) {
            return Status.BLACKLISTED;
        }

        if (profile.boss() && (!DralanorConfig.SERVER.allowBossCapture.get() || !tier.canHoldBosses())) {
            return Status.BOSS_LOCKED;
        }

        // With no thrower the ownership check is skipped. A pet owned by the thrower stays
        // catchable.
        if (!DralanorConfig.SERVER.allowCapturingOwnedPets.get() && thrower != null) {
            if (mob instanceof TamableAnimal tamable
                    && tamable.m_21805_() != null
                    && !tamable.m_21805_().equals(thrower.m_20148_())) {
                return Status.OWNED;
            }
            if (mob instanceof AbstractHorse horse
                    && horse.m_30615_() != null
                    && !horse.m_30615_().equals(thrower.m_20148_())) {
                return Status.OWNED;
            }
        }
        return Status.OK;
    }

    /** Bonus for states and effects that make a mob easier to grab, capped at 2.5. */
    private static double statusFactor(Mob mob) {
        // All bonuses together reach 2.95, so the 2.5 cap only bites when most of them apply at
        // once.
        double f = 1.0;
        if (mob.m_5803_()) f += 0.5;                                      // sleeping
        if (mob.m_21023_(MobEffects.f_19597_)) f += 0.25;
        if (mob.m_21023_(MobEffects.f_19613_)) f += 0.25;
        if (mob.m_21023_(MobEffects.f_19614_)
                || mob.m_21023_(MobEffects.f_19615_)) f += 0.15;
        if (mob.m_146890_()) f += 0.5;                                    // fully frozen
        if (mob.m_21523_()) f += 0.3;
        return Math.min(f, 2.5);
    }
}
