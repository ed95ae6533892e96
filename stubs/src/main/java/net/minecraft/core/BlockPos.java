// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.world.phys.AABB;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    // Serialised as [x, y, z], the form worldgen json uses for offsets.
    public static final Codec<BlockPos> f_121852_ = Codec.INT.listOf().xmap(
            l -> new BlockPos(l.get(0), l.get(1), l.get(2)), p -> List.of(p.m_123341_(), p.m_123342_(), p.m_123343_()));

    // asLong packing: x and z take 26 bits each, y the low 12.
    private static final int XZ_BITS = 26, Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(double x, double y, double z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    public BlockPos(Position p) { this(p.m_7096_(), p.m_7098_(), p.m_7094_()); }

    public static long m_121882_(int x, int y, int z) {
        return ((x & XZ_MASK) << (XZ_BITS + Y_BITS)) | ((z & XZ_MASK) << Y_BITS) | (y & Y_MASK);
    }
    public static int m_121983_(long p) { return (int) (p << 64 - XZ_BITS - XZ_BITS - Y_BITS >> 64 - XZ_BITS); }
    public static int m_122008_(long p) { return (int) (p << 64 - Y_BITS >> 64 - Y_BITS); }
    public static int m_122015_(long p) { return (int) (p << 64 - XZ_BITS - Y_BITS >> 64 - XZ_BITS); }
    public static BlockPos m_122022_(long p) { return new BlockPos(m_121983_(p), m_122008_(p), m_122015_(p)); }
    public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    public BlockPos m_121955_(Vec3i v) { return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    public BlockPos m_121996_(Vec3i v) { return m_7918_(-v.m_123341_(), -v.m_123342_(), -v.m_123343_()); }
    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public BlockPos m_7495_() { return m_6625_(1); }
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }
    public BlockPos m_122029_() { return m_121945_(Direction.EAST); }
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    public BlockPos m_7949_() { return this; }
    public MutableBlockPos m_122032_() { return new MutableBlockPos(m_123341_(), m_123342_(), m_123343_()); }

    /** Every position in the box; the same mutable position is handed out each step. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), y0 = Math.min(a.m_123342_(), b.m_123342_()), z0 = Math.min(a.m_123343_(), b.m_123343_());
        int x1 = Math.max(a.m_123341_(), b.m_123341_()), y1 = Math.max(a.m_123342_(), b.m_123342_()), z1 = Math.max(a.m_123343_(), b.m_123343_());
        return () -> new Iterator<>() {
            final MutableBlockPos cur = new MutableBlockPos();
            final long total = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
            long i;
            public boolean hasNext() { return i < total; }
            public BlockPos next() {
                if (!hasNext()) throw new NoSuchElementException();
                int sx = x1 - x0 + 1, sy = y1 - y0 + 1;
                long k = i++;
                return cur.m_122178_(x0 + (int) (k % sx), y0 + (int) (k / sx % sy), z0 + (int) (k / sx / sy));
            }
        };
    }
    public static Stream<BlockPos> m_121990_(BlockPos a, BlockPos b) { return StreamSupport.stream(m_121940_(a, b).spliterator(), false); }
    public static Stream<BlockPos> m_121921_(AABB box) {
        return m_121990_(new BlockPos(box.f_82288_, box.f_82289_, box.f_82290_), new BlockPos(box.f_82291_, box.f_82292_, box.f_82293_));
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos m_122173_(Direction d) { return m_122175_(d, 1); }
        public MutableBlockPos m_122175_(Direction d, int n) { return m_122184_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(x + dx, y + dy, z + dz); }
        // Offsets of a mutable position hand back fresh immutable ones.
        @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
