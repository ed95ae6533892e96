// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

// Blocks live in the level's own map; a chunk is only a view of its position.
public class LevelChunk extends ChunkAccess {
    public LevelChunk(ChunkPos pos) {
        super(pos);
    }
}
