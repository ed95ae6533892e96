// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56743_ = new SoundType("metal");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType GLASS = new SoundType("glass");
    /**
     * The game's crop sound reuses the grass place and hit events, but here the names are built as
     * block.crop.place and block.crop.hit.
     */
    public static final SoundType CROP = new SoundType("crop");
    public static final SoundType LANTERN = new SoundType("lantern");

    private final SoundEvent placeSound, hitSound;

    public SoundType(String name) {
        this.placeSound = new SoundEvent(new ResourceLocation("minecraft", "block." + name + ".place"));
        this.hitSound = new SoundEvent(new ResourceLocation("minecraft", "block." + name + ".hit"));
    }

    public SoundEvent m_56777_() { return placeSound; }

    public SoundEvent m_56778_() { return hitSound; }
}
