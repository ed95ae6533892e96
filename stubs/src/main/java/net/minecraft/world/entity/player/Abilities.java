// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
