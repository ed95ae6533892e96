// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Sounds are inert here and nothing reads their ids, so each id just names its field. */
public final class SoundEvents {
    public static final SoundEvent f_11672_ = of("f_11672_");
    public static final SoundEvent f_11683_ = of("f_11683_");
    public static final SoundEvent f_11699_ = of("f_11699_");
    public static final SoundEvent f_11713_ = of("f_11713_");
    public static final SoundEvent f_11739_ = of("f_11739_");
    public static final SoundEvent f_11745_ = of("f_11745_");
    public static final SoundEvent f_11794_ = of("f_11794_");
    public static final SoundEvent f_11852_ = of("f_11852_");
    public static final SoundEvent f_11887_ = of("f_11887_");
    public static final SoundEvent f_11897_ = of("f_11897_");
    public static final SoundEvent f_11907_ = of("f_11907_");
    public static final SoundEvent f_11912_ = of("f_11912_");
    public static final SoundEvent f_11970_ = of("f_11970_");
    public static final SoundEvent f_12018_ = of("f_12018_");
    public static final SoundEvent f_12019_ = of("f_12019_");
    public static final SoundEvent f_12212_ = of("f_12212_");
    public static final SoundEvent f_12275_ = of("f_12275_");
    public static final SoundEvent f_12471_ = of("f_12471_");
    public static final SoundEvent f_12473_ = of("f_12473_");
    public static final SoundEvent f_12496_ = of("f_12496_");
    public static final SoundEvent f_12509_ = of("f_12509_");
    public static final SoundEvent f_12513_ = of("f_12513_");
    public static final SoundEvent f_12566_ = of("f_12566_");
    public static final SoundEvent f_12574_ = of("f_12574_");
    public static final SoundEvent f_12635_ = of("f_12635_");

    private SoundEvents() {}
    /**
     * Only the object is built here; Minecraft registers each sound event in its sound event
     * registry.
     */
    private static SoundEvent of(String field) { return new SoundEvent(new ResourceLocation("minecraft", "stand_in/" + field)); }
}
