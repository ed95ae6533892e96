// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.material;

public final class Material {
    public static final Material AIR = new Material(false, false, true);
    public static final Material WATER = new Material(true, false, true);
    public static final Material LAVA = new Material(true, false, true);
    public static final Material PLANT = new Material(false, false, false);
    public static final Material REPLACEABLE_PLANT = new Material(false, false, true);
    public static final Material DECORATION = new Material(false, false, false);
    public static final Material LEAVES = new Material(false, true, false);
    public static final Material DIRT = new Material(false, true, false);
    public static final Material GRASS = new Material(false, true, false);
    public static final Material GLASS = new Material(false, true, false);
    public static final Material VEGETABLE = new Material(false, true, false);
    public static final Material CLOTH_DECORATION = new Material(false, true, false);
    /** WOOD */
    public static final Material f_76320_ = new Material(false, true, false);
    /** STONE */
    public static final Material f_76278_ = new Material(false, true, false);
    /** METAL */
    public static final Material f_76279_ = new Material(false, true, false);

    private final boolean liquid, solid, replaceable;

    private Material(boolean liquid, boolean solid, boolean replaceable) {
        this.liquid = liquid;
        this.solid = solid;
        this.replaceable = replaceable;
    }

    public boolean m_76332_() { return liquid; }

    public boolean m_76333_() { return solid; }

    /** Placing a block may overwrite this material (air, fluids, grass-like plants). */
    public boolean m_76336_() { return replaceable; }
}
