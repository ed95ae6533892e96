// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

// One start per spacing x spacing chunk cell, at least separation chunks from the cell's far edge.
public class RandomSpreadStructurePlacement extends StructurePlacement {
    private static final Codec<Integer> CHUNKS = Codec.INT.comapFlatMap(v -> v >= 0 && v <= 4096
            ? DataResult.success(v) : DataResult.error("Value " + v + " outside of range [0:4096]"), v -> v);
    private static final Codec<Integer> SALT = Codec.INT.comapFlatMap(v -> v >= 0
            ? DataResult.success(v) : DataResult.error("Salt must not be negative: " + v), v -> v);

    /**
     * The game reads spread_type as linear or triangular only; here any string passes. The shared
     * placement fields such as frequency and exclusion_zone are not read either.
     */
    public static final Codec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.<RandomSpreadStructurePlacement>create(i -> i.group(
            CHUNKS.fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
            CHUNKS.fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
            SALT.fieldOf("salt").forGetter(RandomSpreadStructurePlacement::salt),
            Codec.STRING.optionalFieldOf("spread_type", "linear").forGetter(RandomSpreadStructurePlacement::spreadType)
    ).apply(i, RandomSpreadStructurePlacement::new)).comapFlatMap(p -> p.spacing > p.separation
            ? DataResult.success(p) : DataResult.error("Spacing has to be larger than separation"), p -> p);

    private final int spacing;
    private final int separation;
    private final String spreadType;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt, String spreadType) {
        super(salt);
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    public int spacing() {
        return spacing;
    }

    public int separation() {
        return separation;
    }

    public String spreadType() {
        return spreadType;
    }
}
