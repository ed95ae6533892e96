package com.dralanor.capture;

import com.dralanor.config.DralanorConfig;

import javax.annotation.Nullable;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.Tags;

/**
 * Every Mob Catcher tier, lowest first.
 *
 * <p>Stat columns:</p>
 * <ul>
 *   <li>{@link #captureMultiplier()}  — multiplies the capture score</li>
 *   <li>{@link #durability()}         — uses before breaking (at least 1)</li>
 *   <li>{@link #cooldownTicks()}      — ticks before another throw</li>
 *   <li>{@link #recoveryChance()}     — chance to avoid wear on a failed capture</li>
 *   <li>{@link #bossModifier()}       — boss capture modifier;
 *       {@code > 0} means the tier can hold bosses at all.</li>
 * </ul>
 *
 * <p>Durability and cooldown are tuning-config values
 * ({@code DralanorConfig.SERVER.*Multiplier}),
 * so they are computed from the base value instead of hard-coded.</p>
 */
public enum CatcherTier {

    /**
     * Columns: id, capture multiplier, base durability, base cooldown ticks, recovery chance, boss
     * modifier, tint. Order matters because next() walks ordinals, so inserting or reordering
     * constants changes the upgrade chain. BASIC to STONE have boss modifier 0 and cannot hold
     * bosses.
     */
    BASIC    ("basic",     1.00D,   1,  30, 0.00D,   0.00D,   0xE6E6E6),
    WOOD     ("wood",      1.10D,   2,  28, 0.05D,   0.00D,   0x9C7442),
    STONE    ("stone",     1.20D,   4,  26, 0.10D,   0.00D,   0x8A8A8A),
    COPPER   ("copper",    1.30D,   6,  24, 0.12D,   0.05D,   0xD1774B),
    COAL     ("coal",      1.40D,   8,  22, 0.15D,   0.05D,   0x3A3A3A),
    IRON     ("iron",      1.60D,  12,  20, 0.20D,   0.10D,   0xD8D8D8),
    LAPIS    ("lapis",     1.75D,  14,  18, 0.25D,   0.10D,   0x2F5BC4),
    REDSTONE ("redstone",  1.90D,  16,  16, 0.30D,   0.15D,   0xC81E1E),
    GOLD     ("gold",      2.10D,  18,  14, 0.35D,   0.20D,   0xF2C94C),
    EMERALD  ("emerald",   2.35D,  24,  12, 0.40D,   0.30D,   0x2ECC71),
    DIAMOND  ("diamond",   2.60D,  32,  10, 0.50D,   0.50D,   0x4EE2EC),
    NETHERITE("netherite", 3.00D,  48,  6,  0.65D,   1.00D,   0x5A4A4F),
    /**
     * BEDROCK is never reached through next() and has no upgrade material. It has 1 durability, 0
     * cooldown and full recovery.
     */
    BEDROCK  ("bedrock",   100.0D,  1,  0,  1.00D, 100.0D,    0x4A4A4A);

    private final String id;
    private final double captureMultiplier;
    private final int baseDurability;
    private final int baseCooldown;
    private final double recoveryChance;
    private final double bossModifier;
    private final int color;

    CatcherTier(String id, double captureMultiplier, int baseDurability, int baseCooldown,
                double recoveryChance, double bossModifier, int color) {
        this.id = id;
        this.captureMultiplier = captureMultiplier;
        this.baseDurability = baseDurability;
        this.baseCooldown = baseCooldown;
        this.recoveryChance = recoveryChance;
        this.bossModifier = bossModifier;
        this.color = color;
    }

    public String id() {
        return this.id;
    }

    public double captureMultiplier() {
        return this.captureMultiplier;
    }

    /** Probability in 0..1 that a lost catcher survives a capture miss. */
    public double recoveryChance() {
        return this.recoveryChance;
    }

    /** Boss capture modifier; 0 = cannot hold bosses. */
    public double bossModifier() {
        return this.bossModifier;
    }

    public int color() {
        return this.color;
    }

    /** Base durability before the config multiplier is applied. */
    public int baseDurability() {
        return this.baseDurability;
    }

    /** Durability after the config multiplier, never below 1. */
    public int durability() {
        // Without a loaded server config the multiplier is 1 and the base value is used.
        double mult = DralanorConfig.serverLoaded()
                ? DralanorConfig.SERVER.durabilityMultiplier.get() : 1.0D;
        // Example: IRON 12 × 1.5 = 18. BASIC 1 × 0.3 rounds to 0 and is raised to 1.
        return Math.max(1, (int) Math.round(this.baseDurability * mult));
    }

    /** Cooldown after the config multiplier is applied. */
    public int cooldownTicks() {
        double mult = DralanorConfig.serverLoaded()
                ? DralanorConfig.SERVER.cooldownMultiplier.get() : 1.0D;
        // Example: NETHERITE 6 × 0.25 = 1.5 rounds to 2. The floor is 0, so BEDROCK stays at 0.
        return Math.max(0, (int) Math.round(this.baseCooldown * mult));
    }

    public boolean canHoldBosses() {
        return this.bossModifier > 0.0D;
    }

    /** {@code true} only for BEDROCK. */
    public boolean catchesEverything() {
        return this == BEDROCK;
    }

    /** The next tier up, or {@code null} for NETHERITE and BEDROCK. */
    public @Nullable CatcherTier next() {
        // NETHERITE is listed so the chain stops before BEDROCK. The bounds check only covers the
        // last constant.
        if (this == NETHERITE || this == BEDROCK) {
            return null;
        }
        CatcherTier[] all = values();
        int i = this.ordinal() + 1;
        return i < all.length ? all[i] : null;
    }

    /** The material this tier's power-up consumes, or {@code null} for BASIC and BEDROCK. */
    public @Nullable TagKey<Item> material() {
        // Switch expressions over an enum must be exhaustive, so a new constant has to be added
        // here and in itemRarity or it will not compile.
        return switch (this) {
            case BASIC -> null;
            case WOOD -> ItemTags.f_13182_;
            case STONE -> Tags.Items.COBBLESTONE;
            case COPPER -> Tags.Items.INGOTS_COPPER;
            case COAL -> ItemTags.f_13160_;
            case IRON -> Tags.Items.INGOTS_IRON;
            case LAPIS -> Tags.Items.GEMS_LAPIS;
            case REDSTONE -> Tags.Items.STORAGE_BLOCKS_REDSTONE;
            case GOLD -> Tags.Items.INGOTS_GOLD;
            case EMERALD -> Tags.Items.GEMS_EMERALD;
            case DIAMOND -> Tags.Items.GEMS_DIAMOND;
            case NETHERITE -> Tags.Items.INGOTS_NETHERITE;
            case BEDROCK -> null;
        };
    }

    /** Cost of one upgrade step. */
    public int upgradeCost() {
        return this == NETHERITE ? 1 : 4;
    }

    public Rarity itemRarity() {
        return switch (this) {
            case BASIC, WOOD, STONE, COPPER, COAL, IRON -> Rarity.COMMON;
            case LAPIS, REDSTONE, GOLD -> Rarity.UNCOMMON;
            case EMERALD, DIAMOND -> Rarity.RARE;
            case NETHERITE, BEDROCK -> Rarity.EPIC;
        };
    }
}
