// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }

    public static Vec3 m_82528_(Vec3i v) { return new Vec3(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    public static Vec3 m_82512_(Vec3i v) { return new Vec3(v.m_123341_() + 0.5, v.m_123342_() + 0.5, v.m_123343_() + 0.5); }
    public static Vec3 m_82539_(Vec3i v) { return new Vec3(v.m_123341_() + 0.5, v.m_123342_(), v.m_123343_() + 0.5); }

    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }
    public Vec3 m_82549_(Vec3 v) { return m_82520_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public Vec3 m_82546_(Vec3 v) { return m_82520_(-v.f_82479_, -v.f_82480_, -v.f_82481_); }
    public Vec3 m_82542_(double x, double y, double z) { return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z); }
    public Vec3 m_82490_(double s) { return m_82542_(s, s, s); }
    public Vec3 m_82548_() { return m_82490_(-1); }
    public Vec3 m_82541_() {
        double len = m_82553_();
        return len < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / len, f_82480_ / len, f_82481_ / len);
    }
    public double m_82556_() { return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_; }
    public double m_82553_() { return Math.sqrt(m_82556_()); }
    public double m_82557_(Vec3 v) {
        double dx = v.f_82479_ - f_82479_, dy = v.f_82480_ - f_82480_, dz = v.f_82481_ - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_82554_(Vec3 v) { return Math.sqrt(m_82557_(v)); }

    @Override public double m_7096_() { return f_82479_; }
    @Override public double m_7098_() { return f_82480_; }
    @Override public double m_7094_() { return f_82481_; }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0
                && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0);
    }
    /**
     * Equal vectors still hash alike, but the values differ from Minecraft's, which folds the
     * coordinates' bits together without the starting 1 that Objects.hash adds.
     */
    @Override public int hashCode() { return java.util.Objects.hash(f_82479_, f_82480_, f_82481_); }
    @Override public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
