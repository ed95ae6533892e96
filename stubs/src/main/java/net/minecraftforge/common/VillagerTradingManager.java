// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.common;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.npc.VillagerTrades.ItemListing;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.event.village.WandererTradesEvent;

/**
 * At server start every profession's trade table and the wanderer's are rebuilt through their
 * events. Vanilla's own listings are not modelled, so each table starts empty.
 */
public final class VillagerTradingManager {
    private VillagerTradingManager() {}

    public static void loadTrades() {
        for (VillagerProfession profession : Registry.byKey(Registry.VILLAGER_PROFESSION_KEY).values()) {
            Int2ObjectMap<List<ItemListing>> trades = new Int2ObjectOpenHashMap<>();
            for (int level = 1; level <= 5; level++) trades.put(level, new ArrayList<>());
            MinecraftForge.EVENT_BUS.post(new VillagerTradesEvent(trades, profession));
            Int2ObjectMap<ItemListing[]> out = new Int2ObjectOpenHashMap<>();
            trades.forEach((level, list) -> out.put((int) level, list.toArray(new ItemListing[0])));
            VillagerTrades.TRADES.put(profession, out);
        }
        List<ItemListing> generic = new ArrayList<>(), rare = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new WandererTradesEvent(generic, rare));
        VillagerTrades.WANDERING_TRADER_TRADES.put(1, generic.toArray(new ItemListing[0]));
        VillagerTrades.WANDERING_TRADER_TRADES.put(2, rare.toArray(new ItemListing[0]));
    }
}
