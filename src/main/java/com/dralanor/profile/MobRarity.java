package com.dralanor.profile;

import java.util.Locale;

import net.minecraft.ChatFormatting;

/** Mob rarity tiers used for capture difficulty scaling and UI presentation. */
public enum MobRarity {
    COMMON(1.0, ChatFormatting.WHITE),
    UNCOMMON(0.75, ChatFormatting.GREEN),
    RARE(0.5, ChatFormatting.BLUE),
    EPIC(0.3, ChatFormatting.DARK_PURPLE),
    LEGENDARY(0.15, ChatFormatting.GOLD),
    MYTHIC(0.06, ChatFormatting.RED);

    private final double captureFactor;
    private final ChatFormatting color;

    MobRarity(double captureFactor, ChatFormatting color) {
        this.captureFactor = captureFactor;
        this.color = color;
    }

    /** Capture chance multiplier for this tier. */
    public double captureFactor() {
        return captureFactor;
    }

    public ChatFormatting color() {
        return color;
    }

    /** Lang key for UI display. */
    public String key() {
        // For example rarity.dralanor.epic.
        return "rarity.dralanor." + name().toLowerCase(Locale.ROOT);
    }

    public static MobRarity parse(String s, MobRarity fallback) {
        try {
            // Case-insensitive; unknown names return the fallback, which may be null.
            return valueOf(s.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** Infers a rarity from an entity's base max health when none is declared. */
    public static MobRarity fromMaxHealth(double maxHealth) {
        // Bounds are inclusive: 20 is COMMON, 20.5 UNCOMMON, 250 LEGENDARY. MYTHIC is never
        // inferred, only declared.
        if (maxHealth <= 20) return COMMON;
        if (maxHealth <= 40) return UNCOMMON;
        if (maxHealth <= 100) return RARE;
        if (maxHealth <= 200) return EPIC;
        return LEGENDARY;
    }
}
