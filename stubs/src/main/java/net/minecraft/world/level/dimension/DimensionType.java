// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.dimension;

/** f_223549_ has sky light, f_63856_ has a ceiling; fixedTime means no day/night cycle. */
public record DimensionType(boolean f_223549_, boolean f_63856_, boolean fixedTime, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(true, false, false, -64, 384);
    public static final DimensionType NETHER = new DimensionType(false, true, true, 0, 256);
    public static final DimensionType END = new DimensionType(false, false, true, 0, 256);
}
