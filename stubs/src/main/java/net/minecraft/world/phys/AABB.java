// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2); f_82289_ = Math.min(y1, y2); f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2); f_82292_ = Math.max(y1, y2); f_82293_ = Math.max(z1, z2);
    }
    public AABB(BlockPos p) { this(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1); }
    public AABB(BlockPos a, BlockPos b) { this(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_()); }
    public AABB(Vec3 a, Vec3 b) { this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_); }

    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }
    public AABB m_82400_(double d) { return m_82377_(d, d, d); }
    public AABB m_82406_(double d) { return m_82400_(-d); }
    public AABB m_82363_(double x, double y, double z) {
        return new AABB(f_82288_ + Math.min(x, 0), f_82289_ + Math.min(y, 0), f_82290_ + Math.min(z, 0),
                f_82291_ + Math.max(x, 0), f_82292_ + Math.max(y, 0), f_82293_ + Math.max(z, 0));
    }
    public AABB m_82369_(Vec3 v) { return m_82363_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public AABB m_82386_(double x, double y, double z) { return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z); }
    public AABB m_82338_(BlockPos p) { return m_82386_(p.m_123341_(), p.m_123342_(), p.m_123343_()); }

    public boolean m_82314_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return f_82288_ < x2 && f_82291_ > x1 && f_82289_ < y2 && f_82292_ > y1 && f_82290_ < z2 && f_82293_ > z1;
    }
    public boolean m_82381_(AABB o) { return m_82314_(o.f_82288_, o.f_82289_, o.f_82290_, o.f_82291_, o.f_82292_, o.f_82293_); }
    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }
    public boolean m_82390_(Vec3 v) { return m_82393_(v.f_82479_, v.f_82480_, v.f_82481_); }

    /** Where the segment from a to b first enters the box, if it does (slab test). */
    public Optional<Vec3> m_82371_(Vec3 a, Vec3 b) {
        // A start point inside the box gives t0 = 0 and so returns the start itself; the game
        // returns empty there, since it finds only faces entered after the start. Example: box
        // 0..1 on each axis, a = (0.5, 0.5, 0.5), b = (2, 0.5, 0.5). On x, u = -1/3 and v = 1/3,
        // so t0 = 0 and t1 = 1/3, and the result is a.
        double t0 = 0, t1 = 1;
        double[] o = {a.f_82479_, a.f_82480_, a.f_82481_}, d = {b.f_82479_ - a.f_82479_, b.f_82480_ - a.f_82480_, b.f_82481_ - a.f_82481_};
        double[] lo = {f_82288_, f_82289_, f_82290_}, hi = {f_82291_, f_82292_, f_82293_};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) return Optional.empty();
            } else {
                double u = (lo[i] - o[i]) / d[i], v = (hi[i] - o[i]) / d[i];
                t0 = Math.max(t0, Math.min(u, v)); t1 = Math.min(t1, Math.max(u, v));
                if (t0 > t1) return Optional.empty();
            }
        }
        return Optional.of(a.m_82520_(d[0] * t0, d[1] * t0, d[2] * t0));
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof AABB b && b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_
                && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_);
    }
    @Override public int hashCode() { return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_); }
    @Override public String toString() { return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]"; }
}
