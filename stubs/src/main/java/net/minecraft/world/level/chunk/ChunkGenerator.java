// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;

// Flat terrain: the same layers in every column, the first at the level's minimum build height.
public class ChunkGenerator {
    private final BiomeSource biomeSource;
    private final List<BlockState> layers;

    public ChunkGenerator(BiomeSource biomeSource, List<BlockState> layers) {
        this.biomeSource = biomeSource;
        this.layers = List.copyOf(layers);
    }

    public BiomeSource m_62218_() {
        return biomeSource;
    }

    // Like a heightmap: one above the top block that counts (ocean floor heights skip fluids).
    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        boolean floor = type == Heightmap.Types.OCEAN_FLOOR || type == Heightmap.Types.OCEAN_FLOOR_WG;
        for (int i = layers.size() - 1; i >= 0; i--) {
            BlockState s = layers.get(i);
            if (!s.m_60795_() && !(floor && !s.m_60819_().m_76178_())) return level.m_141937_() + i + 1;
        }
        return level.m_141937_();
    }

    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        return new NoiseColumn(level.m_141937_(), layers.toArray(new BlockState[0]));
    }

    // Searching placements for existing structures comes with the generation runtime.
    @Nullable
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures,
            BlockPos near, int radius, boolean skipKnown) {
        return null;
    }
}
