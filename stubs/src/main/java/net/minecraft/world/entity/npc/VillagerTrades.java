// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.npc;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;

public class VillagerTrades {
    // Listings per profession and level (1-5), and the wanderer's (1 generic, 2 rare); vanilla's own
    // are not modelled, Forge's VillagerTradingManager fills these from its events at server start.
    public static final Map<VillagerProfession, Int2ObjectMap<ItemListing[]>> TRADES = new HashMap<>();
    public static final Int2ObjectMap<ItemListing[]> WANDERING_TRADER_TRADES = new Int2ObjectOpenHashMap<>();

    public interface ItemListing {
        @Nullable
        MerchantOffer m_213663_(Entity trader, RandomSource random);
    }
}
