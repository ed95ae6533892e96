/*
 * Holds one mob's capture, rarity, AI, combat, job, growth and battle settings as an immutable
 * value. fromJson reads a data object, using defaults for absent keys and leaving rarity, boss and
 * jobs null when they are undeclared. resolve later fills a null rarity and boss from values
 * derived for a concrete entity; a null job set stays null and means every job is allowed. The
 * rarity and boss accessors return COMMON and false for any value still unresolved, as in EMPTY.
 */
package com.dralanor.profile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dralanor.job.JobKind;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.util.GsonHelper;

/**
 * The resolved profile for one mob: how capturable it is, its rarity, AI driver, combat role,
 * job affinity, growth rates and battle eligibility. Built by {@link MobProfileManager} from
 * data-pack JSON files, with rarity and boss status falling back to entity traits.
 */
public final class MobProfile {

    /** Which AI driver animates a partner of this mob. */
    public enum AiDriver { AUTO, GOAL, BRAIN, EXTERNAL }

    /** Combat behaviour assigned to a partner. */
    public enum Combat { AUTO, MELEE, RANGED, NONE }

    /** Per-stat growth rates, scaled by the number of levels above 1. */
    public record Growth(double health, double attack, double defense, double speed,
                         double work, double mining, double crafting) {

        /**
         * Serves both as EMPTY's growth and as the base for any growth keys a file omits.
         */
        public static final Growth DEFAULT = new Growth(0.02, 0.015, 0.1, 0.003, 0.02, 0.02, 0.02);

        /**
         * A missing object returns base unchanged. Otherwise each absent key falls back to the
         * matching base rate, so a file can override a single rate.
         */
        static Growth parse(@Nullable JsonObject o, Growth base) {
            if (o == null) return base;
            return new Growth(
                    GsonHelper.m_144742_(o, "health", base.health),
                    GsonHelper.m_144742_(o, "attack", base.attack),
                    GsonHelper.m_144742_(o, "defense", base.defense),
                    GsonHelper.m_144742_(o, "speed", base.speed),
                    GsonHelper.m_144742_(o, "work", base.work),
                    GsonHelper.m_144742_(o, "mining", base.mining),
                    GsonHelper.m_144742_(o, "crafting", base.crafting));
        }
    }

    private final boolean capturable;
    @Nullable private final MobRarity rarity;        // null = infer from max health
    private final double captureModifier;
    @Nullable private final Boolean boss;            // null = infer from entity traits
    private final AiDriver aiDriver;
    private final Combat combat;
    @Nullable private final Set<JobKind> jobs;       // null = all jobs permitted
    private final double workEfficiency;
    private final Growth growth;
    private final boolean battleAllowed;
    /**
     * Ordering weight: MobProfileManager lets the higher priority win for entity entries and sorts
     * tag profiles by it.
     */
    private final int priority;

    private MobProfile(boolean capturable, @Nullable MobRarity rarity, double captureModifier,
                       @Nullable Boolean boss, AiDriver aiDriver, Combat combat,
                       @Nullable Set<JobKind> jobs, double workEfficiency, Growth growth,
                       boolean battleAllowed, int priority) {
        this.capturable = capturable;
        this.rarity = rarity;
        this.captureModifier = captureModifier;
        this.boss = boss;
        this.aiDriver = aiDriver;
        this.combat = combat;
        this.jobs = jobs;
        this.workEfficiency = workEfficiency;
        this.growth = growth;
        this.battleAllowed = battleAllowed;
        this.priority = priority;
    }

    /**
     * Fallback for mobs with no matching file: capturable, automatic driver and combat, every job
     * permitted, default growth, battle allowed and priority 0, with rarity and boss left to
     * inference.
     */
    public static final MobProfile EMPTY = new MobProfile(true, null, 1.0, null,
            AiDriver.AUTO, Combat.AUTO, null, 1.0, Growth.DEFAULT, true, 0);

    // ----------------------------------------------------------------------------------
    // Parsing.
    // ----------------------------------------------------------------------------------

    public static MobProfile fromJson(JsonObject o) {
        // A rarity string that MobRarity.parse cannot match yields null, which leaves rarity to
        // health-based inference instead of failing the file.
        MobRarity rarity = o.has("rarity") ? MobRarity.parse(GsonHelper.m_13906_(o, "rarity"), null) : null;
        Boolean boss = o.has("boss") ? GsonHelper.m_13912_(o, "boss") : null;
        AiDriver driver = parseEnum(AiDriver.class, GsonHelper.m_13851_(o, "ai_driver", "auto"), AiDriver.AUTO);
        Combat combat = parseEnum(Combat.class, GsonHelper.m_13851_(o, "combat", "auto"), Combat.AUTO);

        Set<JobKind> jobs = null;
        // An absent jobs key keeps null, meaning all jobs. A present array starts empty and drops
        // unknown names, so an empty array, or one holding only unknown names, permits no job.
        if (o.has("jobs")) {
            jobs = EnumSet.noneOf(JobKind.class);
            for (JsonElement e : GsonHelper.m_13933_(o, "jobs")) {
                JobKind kind = parseEnum(JobKind.class, e.getAsString(), null);
                if (kind != null) jobs.add(kind);
            }
        }

        // Battle is allowed unless a battle object exists with allowed set to false.
        JsonObject battle = GsonHelper.m_13841_(o, "battle", null);
        return new MobProfile(
                GsonHelper.m_13855_(o, "capturable", true),
                rarity,
                GsonHelper.m_144742_(o, "capture_modifier", 1.0),
                boss,
                driver,
                combat,
                jobs,
                GsonHelper.m_144742_(o, "work_efficiency", 1.0),
                Growth.parse(GsonHelper.m_13841_(o, "growth", null), Growth.DEFAULT),
                battle == null || GsonHelper.m_13855_(battle, "allowed", true),
                GsonHelper.m_13824_(o, "priority", 0));
    }

    /**
     * Resolves rarity/boss fallbacks for a specific entity sample into a concrete profile.
     */
    MobProfile resolve(MobRarity derivedRarity, boolean derivedBoss) {
        // Only rarity and boss take the derived values, and only when the file left them
        // undeclared; every other field is copied as parsed.
        return new MobProfile(
                capturable,
                rarity != null ? rarity : derivedRarity,
                captureModifier,
                boss != null ? boss : derivedBoss,
                aiDriver, combat, jobs, workEfficiency, growth, battleAllowed, priority);
    }

    // ----------------------------------------------------------------------------------
    // Accessors.
    // ----------------------------------------------------------------------------------

    public boolean capturable() {
        return capturable;
    }

    /**
     * Null only on profiles not yet passed through resolve, such as EMPTY; those report COMMON.
     */
    public MobRarity rarity() {
        return rarity != null ? rarity : MobRarity.COMMON;
    }

    public double captureModifier() {
        return captureModifier;
    }

    public boolean boss() {
        return boss != null && boss;
    }

    public AiDriver aiDriver() {
        return aiDriver;
    }

    public Combat combat() {
        return combat;
    }

    public boolean canDoJob(JobKind kind) {
        return jobs == null || jobs.contains(kind);
    }

    public double workEfficiency() {
        return workEfficiency;
    }

    public Growth growth() {
        return growth;
    }

    public boolean battleAllowed() {
        return battleAllowed;
    }

    public int priority() {
        return priority;
    }

    /**
     * Matches constant names case-insensitively after trimming, so " Ranged " becomes RANGED.
     * Unknown names return the fallback, which may be null.
     */
    private static <E extends Enum<E>> E parseEnum(Class<E> type, String value, @Nullable E fallback) {
        try {
            return Enum.valueOf(type, value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
