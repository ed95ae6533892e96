// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core.particles;

/** Particles are inert here: options only need to exist as a type. */
public interface ParticleOptions {
}
