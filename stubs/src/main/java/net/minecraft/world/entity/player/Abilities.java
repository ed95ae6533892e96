// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    public boolean f_35938_ = true;
}
