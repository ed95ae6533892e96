// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public void m_142679_(StructurePiece piece) {
        pieces.add(piece);
    }

    public PiecesContainer build() {
        return new PiecesContainer(List.copyOf(pieces));
    }
}
