// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

// Chunks are not cached here; this only hands out the level's flat generator and noise state.
public class ServerChunkCache {
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();

    public ServerChunkCache(List<BlockState> flatLayers) {
        this.generator = new ChunkGenerator(new BiomeSource(), flatLayers);
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }

    public RandomState m_214994_() {
        return randomState;
    }
}
