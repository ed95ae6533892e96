// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    public static final MobEffect f_19613_ = new MobEffect("weakness");
    public static final MobEffect f_19614_ = new MobEffect("poison");
    public static final MobEffect f_19615_ = new MobEffect("wither");
}
