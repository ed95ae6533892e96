// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.server.level;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

// Chunks are not cached here; this only hands out the level's flat generator and noise state.
public class ServerChunkCache {
    private final ServerLevel level;
    private ChunkGenerator generator;
    private RandomState randomState;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public ChunkGenerator m_8481_() {
        if (generator == null) generator = new ChunkGenerator(new BiomeSource(), level.flatLayers());
        return generator;
    }

    public RandomState m_214994_() {
        if (randomState == null) randomState = new RandomState(level.m_7328_());
        return randomState;
    }
}
