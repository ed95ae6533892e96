// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.chunk;

// Blocks live in the level's own map and every chunk is always there; getting one only names it.
public class ChunkAccess {
}
