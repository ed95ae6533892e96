// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.npc;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableSet;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only the jobless profession is declared here; vanilla also declares the others (armorer, farmer,
 * nitwit and the rest) as constants.
 */
public record VillagerProfession(String name, Predicate<Holder<PoiType>> heldJobSite,
                                 Predicate<Holder<PoiType>> acquirableJobSite, ImmutableSet<Item> requestedItems,
                                 ImmutableSet<Block> secondaryPoi, @Nullable SoundEvent workSound) {
    // The jobless profession every villager starts with.
    public static final VillagerProfession f_35585_ = Registry.byKey(Registry.VILLAGER_PROFESSION_KEY)
            .register(new ResourceLocation("minecraft", "none"),
                    new VillagerProfession("none", h -> false, h -> false, ImmutableSet.of(), ImmutableSet.of(), null));

    @Override
    public String toString() { return name; }
}
