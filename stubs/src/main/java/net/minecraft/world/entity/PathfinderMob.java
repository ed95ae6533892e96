// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

// Concrete here so plain vanilla creatures without a class of their own can be built from it.
public class PathfinderMob extends Mob {
    public PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
