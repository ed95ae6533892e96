package com.dralanor.event;

import com.dralanor.capture.CatcherTier;
import com.dralanor.registry.ModItems;
import com.dralanor.registry.ModVillagers;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.List;

import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.BasicItemListing;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.event.village.WandererTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Mob doctor villagers: a catcher, healing and token shop that widens with the villager's level.
 * Wandering traders carry healing gel and, rarely, basic catchers.
 */
@Mod.EventBusSubscriber(modid = "dralanor")
public final class TradeEvents {

    private TradeEvents() {
    }

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        // Only the mob doctor profession is changed. All other villager trade tables are left
        // alone.
        if (event.getType() != ModVillagers.MOB_DOCTOR.get()) return;
        // Keys 1 to 5 are the villager levels, novice through master.
        Int2ObjectMap<List<VillagerTrades.ItemListing>> trades = event.getTrades();
        // Novice: consumables and entry-level gear
        trades.get(1).add(new BasicItemListing(2, new ItemStack(ModItems.HEALING_GEL.get(), 2), 16, 2));
        trades.get(1).add(new BasicItemListing(1, new ItemStack(ModItems.catcher(CatcherTier.BASIC), 2), 16, 2));
        // Apprentice: iron catcher and capture cores
        trades.get(2).add(new BasicItemListing(6, new ItemStack(ModItems.catcher(CatcherTier.IRON)), 8, 10));
        trades.get(2).add(new BasicItemListing(4, new ItemStack(ModItems.CAPTURE_CORE.get(), 2), 12, 5));
        // Journeyman and expert: serums, tokens and later gear
        trades.get(3).add(new BasicItemListing(10, new ItemStack(ModItems.REVIVAL_SERUM.get()), 6, 15));
        trades.get(3).add(new BasicItemListing(3, new ItemStack(ModItems.BATTLE_TOKEN.get(), 2), 12, 10));
        trades.get(4).add(new BasicItemListing(16, new ItemStack(ModItems.catcher(CatcherTier.GOLD)), 4, 20));
        trades.get(4).add(new BasicItemListing(14, new ItemStack(ModItems.PORTABLE_HEALER.get()), 3, 20));
        // Master: diamond catcher and training manual (the big emerald sinks)
        trades.get(5).add(new BasicItemListing(32, new ItemStack(ModItems.catcher(CatcherTier.DIAMOND)), 2, 30));
        trades.get(5).add(new BasicItemListing(20, new ItemStack(ModItems.TRAINING_MANUAL.get()), 4, 30));
    }

    @SubscribeEvent
    public static void onWandererTrades(WandererTradesEvent event) {
        // Generic trades go into the wanderer's common pool. The rare pool holds the catcher offer
        // of 3 basic catchers for 3 emeralds.
        event.getGenericTrades().add(
                new BasicItemListing(2, new ItemStack(ModItems.HEALING_GEL.get(), 2), 6, 1));
        event.getRareTrades().add(
                new BasicItemListing(3, new ItemStack(ModItems.catcher(CatcherTier.BASIC), 3), 4, 1));
    }
}
