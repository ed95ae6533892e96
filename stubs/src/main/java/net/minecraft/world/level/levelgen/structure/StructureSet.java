// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Decodes a structure set's weighted entries and placement; the entries keep a bare id, so unlike
 * Minecraft, whose entries hold registry holders, decoding accepts a structure id that no registry
 * has.
 */
public record StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
    static final Codec<ResourceLocation> ID = Codec.STRING.comapFlatMap(s -> {
        ResourceLocation id = ResourceLocation.m_135820_(s);
        return id != null ? DataResult.success(id) : DataResult.error("Not a valid resource location: " + s);
    }, ResourceLocation::toString);

    public static final Codec<StructureSet> f_210001_ = RecordCodecBuilder.create(i -> i.group(
            StructureSelectionEntry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
            StructurePlacement.CODEC.fieldOf("placement").forGetter(StructureSet::placement)
    ).apply(i, StructureSet::new));

    // The structure is named by id, so sets may be read before structures.
    public record StructureSelectionEntry(ResourceLocation id, int weight) {
        public static final Codec<StructureSelectionEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                ID.fieldOf("structure").forGetter(StructureSelectionEntry::id),
                Codec.INT.comapFlatMap(w -> w > 0 ? DataResult.success(w) : DataResult.error("Weight must be positive: " + w),
                        w -> w).fieldOf("weight").forGetter(StructureSelectionEntry::weight)
        ).apply(i, StructureSelectionEntry::new));
    }
}
