// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level;

// What structure pieces build into; the server level is one.
public interface WorldGenLevel extends ServerLevelAccessor {
}
