// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.material;

public final class Material {
    public static final Material AIR = new Material(true);
    public static final Material WATER = new Material(true);
    public static final Material LAVA = new Material(true);
    public static final Material PLANT = new Material(false);
    public static final Material REPLACEABLE_PLANT = new Material(true);
    public static final Material LEAVES = new Material(false);
    public static final Material DIRT = new Material(false);
    public static final Material GRASS = new Material(false);
    public static final Material GLASS = new Material(false);
    public static final Material VEGETABLE = new Material(false);
    public static final Material CLOTH_DECORATION = new Material(false);
    /** WOOD */
    public static final Material f_76320_ = new Material(false);
    /** STONE */
    public static final Material f_76278_ = new Material(false);
    /** METAL */
    public static final Material f_76279_ = new Material(false);

    private final boolean replaceable;

    private Material(boolean replaceable) {
        this.replaceable = replaceable;
    }

    /** Placing a block may overwrite this material (air, fluids, grass-like plants). */
    public boolean m_76336_() { return replaceable; }
}
