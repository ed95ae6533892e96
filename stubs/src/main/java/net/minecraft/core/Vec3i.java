// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i f_123288_ = new Vec3i(0, 0, 0);
    int x, y, z; // written only by BlockPos.MutableBlockPos

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public Vec3i(double x, double y, double z) { this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }

    public double m_123331_(Vec3i o) { return m_203198_(o.x, o.y, o.z); }
    public double m_203198_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_203193_(Position p) { return m_203198_(p.m_7096_() - 0.5, p.m_7098_() - 0.5, p.m_7094_() - 0.5); }
    public boolean m_123314_(Vec3i o, double dist) { return m_123331_(o) < dist * dist; }
    public int m_123333_(Vec3i o) { return Math.abs(o.x - x) + Math.abs(o.y - y) + Math.abs(o.z - z); }
    public String m_123344_() { return x + ", " + y + ", " + z; }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Vec3i v && v.x == x && v.y == y && v.z == z);
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i o) {
        return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
    }
    @Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
