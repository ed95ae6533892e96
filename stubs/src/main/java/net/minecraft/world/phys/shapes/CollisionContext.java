// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.phys.shapes;

/** Who is asking for a shape; only a type here, as shapes don't depend on it. */
public interface CollisionContext {
}
