// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

// Named in the structure jsons' "terrain_adaptation" field (lower case).
public enum TerrainAdjustment {
    NONE, BURY, BEARD_THIN, BEARD_BOX
}
