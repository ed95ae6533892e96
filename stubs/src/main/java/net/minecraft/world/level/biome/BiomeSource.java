// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.biome;

// Every column is the same biome here, so the source carries nothing.
public class BiomeSource {
}
