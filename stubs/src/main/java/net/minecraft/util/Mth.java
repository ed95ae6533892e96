// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /**
     * This is the exact Math.atan2, whereas Minecraft's version is a table-based approximation, so
     * angles can differ slightly.
     */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    /** Hue, saturation and value in 0..1 to packed 0xRRGGBB. */
    public static int m_14169_(float h, float s, float v) {
        float f = h * 6f - (float) Math.floor(h * 6f);
        float p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float[] c = switch (Math.floorMod((int) Math.floor(h * 6f), 6)) {
            case 0 -> new float[]{v, t, p}; case 1 -> new float[]{q, v, p}; case 2 -> new float[]{p, v, t};
            case 3 -> new float[]{p, q, v}; case 4 -> new float[]{t, p, v}; default -> new float[]{v, p, q};
        };
        return (m_14045_((int) (c[0] * 255), 0, 255) << 16) | (m_14045_((int) (c[1] * 255), 0, 255) << 8) | m_14045_((int) (c[2] * 255), 0, 255);
    }
}
