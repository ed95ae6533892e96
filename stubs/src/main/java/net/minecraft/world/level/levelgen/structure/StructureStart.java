// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public final class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(null, null, 0, new PiecesContainer(List.of()));

    private final PiecesContainer pieces;
    @Nullable
    private BoundingBox box;

    // Only the pieces are kept: nothing reads back the structure, chunk or reference count.
    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieces) {
        this.pieces = pieces;
    }

    public boolean m_73603_() {
        return !pieces.isEmpty();
    }

    public List<StructurePiece> m_73602_() {
        return pieces.pieces();
    }

    // Taken once: pieces that later move themselves (e.g. settling on the ground) do not change it.
    public BoundingBox m_73601_() {
        if (box == null) {
            box = BoundingBox.m_162388_(pieces.pieces().stream().map(StructurePiece::m_73547_).toList())
                    .orElseThrow(() -> new IllegalStateException("Unable to calculate boundingbox without pieces"));
        }
        return box;
    }

    // Builds every piece that reaches into the given chunk's box; the pivot is the first piece's bottom centre.
    public void m_226850_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox box, ChunkPos chunkPos) {
        if (pieces.isEmpty()) return;
        BoundingBox first = pieces.pieces().get(0).m_73547_();
        BlockPos pivot = new BlockPos((first.m_162395_() + first.m_162399_()) / 2, first.m_162396_(),
                (first.m_162398_() + first.m_162401_()) / 2);
        for (StructurePiece piece : pieces.pieces()) {
            if (piece.m_73547_().intersects(box)) {
                piece.m_213694_(level, structures, generator, random, box, chunkPos, pivot);
            }
        }
    }
}
