// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

// Rebuilds a saved piece; registered under the piece id the save stores.
@FunctionalInterface
public interface StructurePieceType {
    StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag);
}
