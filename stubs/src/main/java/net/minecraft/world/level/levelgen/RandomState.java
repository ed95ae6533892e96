// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen;

// The per-world noise state of a generator; the flat stand-in terrain needs none.
public final class RandomState {
}
