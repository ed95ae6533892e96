// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.util;

public final class Mth {
    public static final float f_13994_ = (float) Math.PI;
    private Mth() {}

    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static long m_14134_(double v) { return (long) Math.floor(v); }
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
    public static int m_14165_(double v) { return (int) Math.ceil(v); }
    public static float m_14154_(float v) { return Math.abs(v); }
    public static int m_14040_(int v) { return Math.abs(v); }
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static long m_14053_(long v, long min, long max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static double m_14207_(double v) { return v * v; }
    public static float m_14177_(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
    public static float m_14148_(float from, float to, float maxStep) {
        return from + m_14036_(m_14177_(to - from), -maxStep, maxStep);
    }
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
