// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    Codec<S> codec();
}
