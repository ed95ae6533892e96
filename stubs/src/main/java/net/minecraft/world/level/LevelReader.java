// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter {
    /** First free y above the column's top block of the heightmap's kind. */
    int m_6924_(Heightmap.Types type, int x, int z);

    DimensionType m_6042_();

    ChunkAccess m_6325_(int chunkX, int chunkZ);

    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    // Every chunk counts as present here.
    default boolean m_46805_(BlockPos pos) {
        return true;
    }

    default boolean m_45772_(AABB box) {
        return m_45756_(null, box);
    }

    default boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }

    /** True when no block with a collision shape occupies a cell the box reaches into (cells count whole). */
    default boolean m_45756_(@Nullable Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.f_82288_ + 1e-7), x1 = (int) Math.floor(box.f_82291_ - 1e-7);
        int y0 = (int) Math.floor(box.f_82289_ + 1e-7), y1 = (int) Math.floor(box.f_82292_ - 1e-7);
        int z0 = (int) Math.floor(box.f_82290_ + 1e-7), z1 = (int) Math.floor(box.f_82293_ - 1e-7);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) return false;
                }
            }
        }
        return true;
    }
}
