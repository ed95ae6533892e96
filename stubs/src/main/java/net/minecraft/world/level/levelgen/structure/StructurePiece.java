// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * A piece builds in local coordinates: x across its width, z along its depth, y up from the box
 * bottom. The orientation maps them to world columns (south: as is; north: z mirrored; west and
 * east: x and z swapped), the mapping BlueprintStructure.rotate follows. Block states are placed
 * unrotated.
 */
public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected int genDepth;
    protected BoundingBox f_73383_;
    @Nullable
    private Direction orientation;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) {
        this.type = type;
        this.genDepth = genDepth;
        this.f_73383_ = box;
    }

    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.m_128451_("GD"), readBox(tag.m_128469_("BB")));
        // The game saves "O" as an int (the horizontal data value, or -1 for none) and "BB" as an
        // array of six ints. This stub stores "O" as the direction name, empty for none, and "BB"
        // as a compound with keys x0 to z1.
        String o = tag.m_128461_("O");
        m_73519_(o.isEmpty() ? null : Direction.valueOf(o));
    }

    private static BoundingBox readBox(CompoundTag bb) {
        return new BoundingBox(bb.m_128451_("x0"), bb.m_128451_("y0"), bb.m_128451_("z0"),
                bb.m_128451_("x1"), bb.m_128451_("y1"), bb.m_128451_("z1"));
    }

    // Saved form: the piece type id, the box, the orientation, then the subclass's own keys.
    public final CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = Registry.byKey(Registry.f_122842_).getKey(type);
        tag.m_128359_("id", String.valueOf(id));
        CompoundTag bb = new CompoundTag();
        bb.m_128405_("x0", f_73383_.m_162395_());
        bb.m_128405_("y0", f_73383_.m_162396_());
        bb.m_128405_("z0", f_73383_.m_162398_());
        bb.m_128405_("x1", f_73383_.m_162399_());
        bb.m_128405_("y1", f_73383_.m_162400_());
        bb.m_128405_("z1", f_73383_.m_162401_());
        tag.m_128365_("BB", bb);
        tag.m_128359_("O", orientation == null ? "" : orientation.name());
        tag.m_128405_("GD", genDepth);
        m_183620_(context, tag);
        return tag;
    }

    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot);

    public BoundingBox m_73547_() {
        return f_73383_;
    }

    public void m_73519_(@Nullable Direction orientation) {
        this.orientation = orientation;
    }

    protected int worldX(int x, int z) {
        // With no orientation, the game uses the local x, y and z as world coordinates unchanged;
        // this stub still offsets them from the box's minimum corner.
        if (orientation == null) return f_73383_.m_162395_() + x;
        return switch (orientation) {
            case WEST -> f_73383_.m_162399_() - z;
            case EAST -> f_73383_.m_162395_() + z;
            default -> f_73383_.m_162395_() + x;
        };
    }

    protected int worldY(int y) {
        return f_73383_.m_162396_() + y;
    }

    protected int worldZ(int x, int z) {
        if (orientation == null) return f_73383_.m_162398_() + z;
        return switch (orientation) {
            case NORTH -> f_73383_.m_162401_() - z;
            case WEST, EAST -> f_73383_.m_162398_() + x;
            default -> f_73383_.m_162398_() + z;
        };
    }

    protected BlockPos.MutableBlockPos m_163582_(int x, int y, int z) {
        return new BlockPos.MutableBlockPos().m_122178_(worldX(x, z), worldY(y), worldZ(x, z));
    }

    // Writes only inside the box being generated (one chunk's column), like every piece write.
    protected void m_73434_(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        // Unlike the game, this write schedules no fluid tick and marks no position for
        // post-processing.
        BlockPos pos = m_163582_(x, y, z);
        if (box.m_71051_(pos)) {
            level.m_7731_(pos, state, 2);
        }
    }

    protected BlockState getBlock(WorldGenLevel level, int x, int y, int z, BoundingBox box) {
        BlockPos pos = m_163582_(x, y, z);
        return box.m_71051_(pos) ? level.m_8055_(pos) : Blocks.f_50016_.m_49966_();
    }

    // The shell of the local box gets edge, the inside gets inner; skipAir leaves air cells alone.
    protected void m_73441_(WorldGenLevel level, BoundingBox box, int x0, int y0, int z0, int x1, int y1, int z1,
            BlockState edge, BlockState inner, boolean skipAir) {
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    if (skipAir && getBlock(level, x, y, z, box).m_60795_()) continue;
                    boolean shell = y == y0 || y == y1 || x == x0 || x == x1 || z == z0 || z == z1;
                    m_73434_(level, shell ? edge : inner, x, y, z, box);
                }
            }
        }
    }

    protected boolean m_213787_(WorldGenLevel level, BoundingBox box, RandomSource random, int x, int y, int z,
            ResourceLocation lootTable) {
        BlockPos pos = m_163582_(x, y, z);
        // The game can turn the chest to face an open side, but here it always gets the default
        // state.
        if (!box.m_71051_(pos) || level.m_8055_(pos).m_60713_(Blocks.f_50087_)) return false;
        level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 2);
        RandomizableContainerBlockEntity.m_222766_(level, random, pos, lootTable);
        return true;
    }
}
