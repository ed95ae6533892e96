// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world;

/** Only passed along to Mob.m_6518_; nothing here reads it, so nothing is kept. */
public class DifficultyInstance {
    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
    }
}
