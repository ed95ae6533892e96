// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;

    public MobEffect(String name) { this.name = name; }

    @Override
    public String toString() { return "effect.minecraft." + name; }
}
