// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level;

// The level's record of structure starts; pieces only receive it for now.
public class StructureManager {
}
