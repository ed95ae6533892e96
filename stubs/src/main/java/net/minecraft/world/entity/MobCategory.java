// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
