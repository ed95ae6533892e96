package com.dralanor.entity.trainer;

import com.dralanor.capture.CatcherTier;
import com.dralanor.profile.MobRarity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.level.Level;

/** The trainer factions. Each has its own team limit, rarity cap, catcher tier, level band,
 *  spawn weight, armor tint, rewards, mob preference and structure blueprints. */
public enum TrainerFaction {
    //                      color           parts rar  catcher                  lvl   spawnW tint     rep em bp
    ROOKIE(    ChatFormatting.GREEN,        3,  MobRarity.UNCOMMON,  CatcherTier.BASIC,   1, 8,  40, 0x4CAF50, 3, 2,
            mob -> true,
            List.of("starter_camp", "wood_cabin", "farm")),
    /**
     * byId maps ordinals back to constants, so reordering or inserting constants changes which
     * faction an ordinal returns.
     */
    WILDERNESS_TAMER(ChatFormatting.DARK_GREEN, 4, MobRarity.RARE,      CatcherTier.STONE,   5, 15, 25, 0x6B4F2A, 5, 3,
            TrainerFaction::creature,
            List.of("starter_camp", "mob_ranch", "farm")),
    /**
     * The golem test widens the set only for golems that are also Enemy; every other non-hostile
     * mob already passes.
     */
    ENGINEER(  ChatFormatting.GOLD,          3,  MobRarity.RARE,      CatcherTier.IRON,    6, 18, 15, 0xC08A2E, 5, 3,
            mob -> mob instanceof AbstractGolem || !(mob instanceof Enemy),
            List.of("starter_camp", "workshop", "storage_yard")),
    MERCHANT(  ChatFormatting.YELLOW,        2,  MobRarity.UNCOMMON,  CatcherTier.GOLD,    4, 12, 12, 0xE0C040, 4, 4,
            mob -> mob instanceof AbstractHorse || creature(mob),
            List.of("starter_camp", "storage_yard", "wood_cabin")),
    /**
     * Non-hostile mobs also qualify once that value reaches 20; champions need 30.
     */
    ELITE(     ChatFormatting.RED,           5,  MobRarity.EPIC,      CatcherTier.DIAMOND, 15, 35,  6, 0xAA2222, 10, 6,
            mob -> mob instanceof Enemy || mob.m_21233_() >= 20f,
            List.of("starter_camp", "guard_outpost", "training_arena")),
    CHAMPION(  ChatFormatting.LIGHT_PURPLE,  6,  MobRarity.LEGENDARY, CatcherTier.NETHERITE, 30, 60, 2, 0x8E44AD, 20, 12,
            mob -> mob instanceof Enemy || mob.m_21233_() >= 30f,
            List.of("starter_camp", "training_arena", "guard_outpost")),
    /** Partner-stealing bandits; not a trainer faction and never picked by the spawn roll (weight 0). */
    GRUNT(     ChatFormatting.DARK_RED,      5,  MobRarity.EPIC,      CatcherTier.IRON,     3, 35,  0, 0x26262B, 0, 6,
            mob -> true,
            List.of()),
    /** The loner with a huge team; never picked by the spawn roll (weight 0). */
    OBSESSED(  ChatFormatting.DARK_PURPLE,   64, MobRarity.LEGENDARY, CatcherTier.NETHERITE, 10, 40, 0, 0x7B1FA2, 4, 8,
            mob -> true,
            List.of());

    private final ChatFormatting color;
    private final int maxPartners;
    private final MobRarity maxRarity;
    private final CatcherTier catcherTier;
    private final int minLevel, maxLevel;
    private final int spawnWeight;
    private final int armorColor;
    private final int reputationGain;
    private final int emeraldReward;
    private final Predicate<Mob> preference;
    /** Structure blueprint names associated with this faction. */
    private final List<String> blueprints;

    TrainerFaction(ChatFormatting color, int maxPartners, MobRarity maxRarity, CatcherTier catcherTier,
                   int minLevel, int maxLevel, int spawnWeight, int armorColor,
                   int reputationGain, int emeraldReward, Predicate<Mob> preference,
                   List<String> blueprints) {
        this.color = color;
        this.maxPartners = maxPartners;
        this.maxRarity = maxRarity;
        this.catcherTier = catcherTier;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.spawnWeight = spawnWeight;
        this.armorColor = armorColor;
        this.reputationGain = reputationGain;
        this.emeraldReward = emeraldReward;
        this.preference = preference;
        this.blueprints = blueprints;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Text color of the faction name. */
    public ChatFormatting color() {
        return color;
    }

    /** Team capacity of this faction's trainers. */
    public int maxPartners() {
        return maxPartners;
    }

    public MobRarity maxRarity() {
        return maxRarity;
    }

    /** Catcher tier of this faction. */
    public CatcherTier catcherTier() {
        return catcherTier;
    }

    public int minLevel() {
        return minLevel;
    }

    public int maxLevel() {
        return maxLevel;
    }

    /** Armor dye color of this faction. */
    public int armorColor() {
        return armorColor;
    }

    public int reputationGain() {
        return reputationGain;
    }

    /** Emerald reward of this faction. */
    public int emeraldReward() {
        return emeraldReward;
    }

    /** Structure blueprint names associated with this faction. */
    public List<String> blueprints() {
        return blueprints;
    }

    /** Every faction except the grunts. */
    public boolean isTrainer() {
        // True for OBSESSED as well; only GRUNT is excluded.
        return this != GRUNT;
    }

    /** Trainer factions that can be picked by the spawn roll (non-zero weight). */
    public static List<TrainerFaction> trainerFactions() {
        // GRUNT and OBSESSED have weight 0, which leaves the six spawnable factions.
        return Arrays.stream(values())
                .filter(f -> f.isTrainer() && f.spawnWeight > 0)
                .toList();
    }

    /** Non-hostile animals, water animals and pathfinding mobs, excluding NPCs and golems. */
    static boolean creature(Mob mob) {
        // A mob must match one of the allowed types and none of the excluded ones; hostile mobs
        // never count as creatures.
        return !(mob instanceof Enemy) && !(mob instanceof Npc) && !(mob instanceof AbstractGolem)
                && (mob instanceof Animal || mob instanceof WaterAnimal || mob instanceof PathfinderMob);
    }

    public boolean prefers(Mob mob) {
        return preference.test(mob);
    }

    public Component displayName() {
        return Component.m_237115_("faction.dralanor." + id()).m_130940_(color);
    }

    public int randomLevel(RandomSource random) {
        // Inclusive band: a rookie rolls 1 to 8.
        return minLevel + random.m_188503_(maxLevel - minLevel + 1);
    }

    /**
     * Takes an ordinal, not a string id. Out-of-range values fall back to ROOKIE.
     */
    public static TrainerFaction byId(int ordinal) {
        TrainerFaction[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : ROOKIE;
    }

    /** Dimension-weighted faction roll: elites are more common in the Nether, champions in the End. */
    public static TrainerFaction pick(RandomSource random, ResourceKey<Level> dimension) {
        // The base weights total 100. In the Nether, elites go from 6 to 36, for a total of 130.
        // In the End, champions go from 2 to 30, for a total of 128.
        int total = 0;
        int[] weights = new int[values().length];
        for (TrainerFaction f : values()) {
            int w = f.spawnWeight;
            if (dimension == Level.f_46429_ && f == ELITE) w *= 6;
            if (dimension == Level.f_46430_ && f == CHAMPION) w *= 15;
            weights[f.ordinal()] = w;
            total += w;
        }
        // The bound must be positive. Unlike GruntRank.pick there is no Math.max guard, so this
        // relies on the non-zero weights above.
        int roll = random.m_188503_(total);
        for (TrainerFaction f : values()) {
            // Cumulative subtraction in declaration order. In the Overworld a roll of 70 leaves 30
            // after ROOKIE, 5 after WILDERNESS_TAMER and -10 after ENGINEER, so ENGINEER is
            // chosen.
            roll -= weights[f.ordinal()];
            if (roll < 0) return f;
        }
        return ROOKIE;
    }
}
