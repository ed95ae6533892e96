// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    // "Unseeded" sources draw their seeds from one fixed sequence, so runs repeat themselves.
    Random SEEDS = new Random(0x5EED);
    static RandomSource m_216327_() { synchronized (SEEDS) { return new JavaRandom(SEEDS.nextLong()); } }
    static RandomSource m_216335_(long seed) { return new JavaRandom(seed); }

    void m_188584_(long seed);
    int m_188503_(int bound);
    boolean m_188499_();
    float m_188501_();
    double m_188500_();

    /** A seeded generator backed by java.util.Random. */
    final class JavaRandom implements RandomSource {
        private final Random random;
        public JavaRandom(long seed) { random = new Random(seed); }
        @Override public void m_188584_(long seed) { random.setSeed(seed); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public double m_188500_() { return random.nextDouble(); }
    }
}
