// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

// A single-piece building: width runs along the orientation's x, depth along its z.
public abstract class ScatteredFeaturePiece extends StructurePiece {
    protected final int width;
    protected final int height;
    protected final int depth;

    protected ScatteredFeaturePiece(StructurePieceType type, int x, int y, int z, int width, int height, int depth,
            Direction orientation) {
        super(type, 0, box(x, y, z, width, height, depth, orientation));
        this.width = width;
        this.height = height;
        this.depth = depth;
        m_73519_(orientation);
    }

    protected ScatteredFeaturePiece(StructurePieceType type, CompoundTag tag) {
        super(type, tag);
        this.width = tag.m_128451_("Width");
        this.height = tag.m_128451_("Height");
        this.depth = tag.m_128451_("Depth");
    }

    private static BoundingBox box(int x, int y, int z, int width, int height, int depth, Direction orientation) {
        boolean swap = orientation.m_122434_() == Direction.Axis.X;
        return new BoundingBox(x, y, z, x + (swap ? depth : width) - 1, y + height - 1,
                z + (swap ? width : depth) - 1);
    }

    public static Direction m_226760_(RandomSource random) {
        return Direction.Plane.HORIZONTAL.m_235690_(random);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        // The real piece also saves HPos, its cached ground height, and reads it back; this stub
        // has no such field.
        tag.m_128405_("Width", width);
        tag.m_128405_("Height", height);
        tag.m_128405_("Depth", depth);
    }
}
