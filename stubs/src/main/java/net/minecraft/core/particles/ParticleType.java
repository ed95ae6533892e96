// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    public ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }
    public boolean m_123742_() { return overrideLimiter; }
}
