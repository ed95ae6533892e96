package com.dralanor.entity.trainer;

import com.dralanor.capture.CatcherTier;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;

/** A Grunt's rank: health, attack, team size and level band, steal chances, catcher tier
 *  and accompanying squad. Higher ranks need more notoriety to be picked. */
public enum GruntRank {
    //             color          hp  atk team  level     steal pkpk catcher        mult not  wt  squad
    INFANTRY(  ChatFormatting.GRAY,         24, 3,  1, 2,  3,  10, 0.30, 0.00, CatcherTier.STONE,   1.00, 0,  60, List.of()),
    /**
     * Squad entries are rank ids resolved by byId, so a misspelled id silently becomes INFANTRY.
     */
    SERGEANT(  ChatFormatting.RED,          32, 4,  2, 3,  8,  16, 0.38, 0.05, CatcherTier.IRON,    0.70, 0,  26, List.of("infantry", "infantry")),
    CAPTAIN(   ChatFormatting.DARK_RED,     42, 5,  3, 4,  14, 24, 0.46, 0.12, CatcherTier.DIAMOND, 0.45, 5,  10, List.of("infantry", "infantry", "sergeant")),
    COMMANDER( ChatFormatting.DARK_PURPLE,  64, 7,  4, 5,  22, 35, 0.55, 0.25, CatcherTier.NETHERITE, 0.25, 15, 4,  List.of("infantry", "infantry", "sergeant", "captain"));

    private final ChatFormatting color;
    private final double maxHealth;
    private final double attack;
    private final int minTeam, maxTeam;
    private final int minLevel, maxLevel;
    private final double stealChance, pickpocketChance;
    private final CatcherTier catcherTier;
    private final double captureMultiplier;
    private final int notorietyNeeded;
    private final int weight;
    private final List<String> squad;

    GruntRank(ChatFormatting color, double maxHealth, double attack, int minTeam, int maxTeam,
              int minLevel, int maxLevel, double stealChance, double pickpocketChance,
              CatcherTier catcherTier, double captureMultiplier, int notorietyNeeded,
              int weight, List<String> squad) {
        this.color = color;
        this.maxHealth = maxHealth;
        this.attack = attack;
        this.minTeam = minTeam;
        this.maxTeam = maxTeam;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.stealChance = stealChance;
        this.pickpocketChance = pickpocketChance;
        this.catcherTier = catcherTier;
        this.captureMultiplier = captureMultiplier;
        this.notorietyNeeded = notorietyNeeded;
        this.weight = weight;
        this.squad = squad;
    }

    /**
     * Used both for the translation key and for squad lookups.
     */
    public String id() { return name().toLowerCase(Locale.ROOT); }
    /** Text color of the rank title. */
    public ChatFormatting color() { return color; }
    public double maxHealth() { return maxHealth; }
    public double attack() { return attack; }
    public double stealChance() { return stealChance; }
    public double pickpocketChance() { return pickpocketChance; }
    public CatcherTier catcherTier() { return catcherTier; }
    public double captureMultiplier() { return captureMultiplier; }
    public int maxLevel() { return maxLevel; }

    /** Ranks of the squad listed for this rank. */
    public List<GruntRank> squad() {
        return squad.stream().map(GruntRank::byId).toList();
    }

    /** Notoriety value of this rank: its position in the rank order plus one. */
    public int notoriety() { return ordinal() + 1; }

    public Component title() {
        return Component.m_237115_("rank.dralanor." + id()).m_130940_(color);
    }

    /**
     * Both ends are inclusive, so a sergeant gets 2 or 3 partners.
     */
    public int teamSize(RandomSource r) { return minTeam + r.m_188503_(maxTeam - minTeam + 1); }

    /**
     * Inclusive band: a captain rolls 14 to 24. partnerLevel rounds down, so a commander gets (22
     * + 35) / 2 = 28.
     */
    public int randomLevel(RandomSource r) { return minLevel + r.m_188503_(maxLevel - minLevel + 1); }

    /** Partner level for this rank: the middle of its level band. */
    public int partnerLevel() { return (minLevel + maxLevel) / 2; }

    public static GruntRank byId(String id) {
        for (GruntRank r : values()) if (r.id().equals(id)) return r;
        // An unknown id falls back to INFANTRY instead of failing.
        return INFANTRY;
    }

    public static GruntRank byOrdinal(int ordinal) {
        GruntRank[] v = values();
        return ordinal >= 0 && ordinal < v.length ? v[ordinal] : INFANTRY;
    }

    /** Weighted pick among the ranks a grunt of this notoriety may be. */
    public static GruntRank pick(RandomSource r, int notoriety) {
        int total = 0;
        for (GruntRank rank : values()) {
            // At notoriety 0 only infantry and sergeant qualify, for a total of 86. From 15 up all
            // four qualify, for a total of 100.
            if (notoriety >= rank.notorietyNeeded) total += rank.weight;
        }
        // Math.max keeps the bound positive when no rank qualifies, as with negative notoriety.
        // The loop then finds nothing and INFANTRY is returned.
        int roll = r.m_188503_(Math.max(1, total));
        for (GruntRank rank : values()) {
            if (notoriety < rank.notorietyNeeded) continue;
            roll -= rank.weight;
            // Cumulative subtraction in declaration order. With total 86 and roll 70, infantry
            // leaves 10 and sergeant leaves -16, so SERGEANT is chosen.
            if (roll < 0) return rank;
        }
        return INFANTRY;
    }
}
