// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public int m_45604_() { return f_45578_ << 4; }
    public int m_45605_() { return f_45579_ << 4; }
    public int m_45608_() { return (f_45578_ << 4) + 15; }
    public int m_45609_() { return (f_45579_ << 4) + 15; }
    public int m_151390_() { return (f_45578_ << 4) + 8; }
    public int m_151393_() { return (f_45579_ << 4) + 8; }

    public BlockPos m_45615_() {
        return new BlockPos(m_45604_(), 0, m_45605_());
    }

    /** Every chunk in the rectangle spanned by the two corners, x fastest. */
    public static Stream<ChunkPos> m_45599_(ChunkPos a, ChunkPos b) {
        int minX = Math.min(a.f_45578_, b.f_45578_), maxX = Math.max(a.f_45578_, b.f_45578_);
        int minZ = Math.min(a.f_45579_, b.f_45579_), maxZ = Math.max(a.f_45579_, b.f_45579_);
        // Order runs from the lower to the higher bound on each axis; the game starts at a and
        // steps toward b, so the order differs when a is the larger.
        return IntStream.rangeClosed(minZ, maxZ).boxed()
                .flatMap(z -> IntStream.rangeClosed(minX, maxX).mapToObj(x -> new ChunkPos(x, z)));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_;
    }

    @Override
    public int hashCode() {
        return 31 * f_45578_ + f_45579_;
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
