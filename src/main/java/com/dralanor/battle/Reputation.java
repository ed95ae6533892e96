/*
 * Keeps per-player data in one nested compound inside the player's persisted tag: faction
 * reputation keyed by faction id, a starter-kit flag, and research levels keyed by species id
 * string. Every accessor goes through data(), which puts the compounds it read back in place, so
 * edits to the returned tag are stored. describe builds a chat text from the reputation values.
 */
package com.dralanor.battle;

import com.dralanor.entity.trainer.TrainerFaction;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player faction standing, starter-kit flag and species research levels, persisted under
 * PlayerPersisted/dralanor.
 */
public final class Reputation {
    private static final String KEY = "dralanor";

    private Reputation() {}

    /**
     * The persisted and dralanor compounds are put back under their keys, so edits made to the
     * returned tag end up in the player's persistent data.
     */
    private static CompoundTag data(Player player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        CompoundTag data = persisted.m_128469_(KEY);
        persisted.m_128365_(KEY, data);
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        return data;
    }

    public static int get(Player player, TrainerFaction faction) {
        return data(player).m_128469_("Reputation").m_128451_(faction.id());
    }

    public static void add(Player player, TrainerFaction faction, int delta) {
        CompoundTag data = data(player);
        CompoundTag reputation = data.m_128469_("Reputation");
        // Clamped to -100..10000; 9990 + 50 stores 10000, and -98 - 5 stores -100.
        reputation.m_128405_(faction.id(), Mth.m_14045_(reputation.m_128451_(faction.id()) + delta, -100, 10_000));
        // The reputation compound is put back so that the updated values stay attached to data.
        data.m_128365_("Reputation", reputation);
    }

    public static boolean starterKitGiven(Player player) {
        return data(player).m_128471_("StarterKit");
    }

    public static void markStarterKitGiven(Player player) {
        data(player).m_128379_("StarterKit", true);
    }

    public static int research(Player player, ResourceLocation species) {
        return data(player).m_128469_("Research").m_128451_(species.toString());
    }

    public static void setResearch(Player player, ResourceLocation species, int level) {
        CompoundTag data = data(player);
        CompoundTag research = data.m_128469_("Research");
        // Stored as given with no clamping, keyed by the species id's string form.
        research.m_128405_(species.toString(), level);
        data.m_128365_("Research", research);
    }

    public static Component describe(Player player) {
        MutableComponent out = Component.m_237115_("message.dralanor.reputation").m_130940_(ChatFormatting.GOLD);
        for (TrainerFaction faction : TrainerFaction.values()) {
            // Adds one line per faction, in enum order.
            out.m_130946_("\n ").m_7220_(faction.displayName()).m_130946_(": " + get(player, faction));
        }
        return out;
    }
}
