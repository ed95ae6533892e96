package com.dralanor.world;

import com.dralanor.config.DralanorConfig;
import com.dralanor.registry.ModStructures;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/** A small station with a loot chest, healers and a Mob Doctor, placed on dry land. */
public class MobStationStructure extends Structure {
    public static final Codec<MobStationStructure> CODEC =
            m_226607_(MobStationStructure::new);

    public MobStationStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<Structure.GenerationStub> m_214086_(Structure.GenerationContext context) {
        // Until the server config is loaded, the enable and chance checks are skipped and the
        // station can still generate.
        if (DralanorConfig.serverLoaded()) {
            if (!DralanorConfig.SERVER.mobStationsEnabled.get()) {
                return Optional.empty();
            }
            // For example, a chance of 0.05 accepts about 1 in 20 candidate chunks.
            if (context.f_226626_().m_188500_() >= DralanorConfig.SERVER.mobStationChance.get()) {
                return Optional.empty();
            }
        }
        // The land test uses only this one column, at the chunk's minimum corner.
        int x = context.f_226628_().m_151390_();
        int z = context.f_226628_().m_151393_();
        int surface = context.f_226622_().m_223235_(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.f_226629_(), context.f_226624_());
        // Land-only: reject columns whose surface block holds fluid.
        var column = context.f_226622_().m_214184_(x, z,
                context.f_226629_(), context.f_226624_());
        // Rejects the chunk when the surface block at that single column holds any fluid; the
        // surface height is the first free block above it.
        if (!column.m_183556_(surface - 1).m_60819_().m_76178_()) {
            return Optional.empty();
        }
        // The piece measures the terrain itself and places its floor at
        // ground level (see MobStationPiece.settleOnGround).
        return m_226585_(context, Heightmap.Types.WORLD_SURFACE_WG,
                builder -> builder.m_142679_(new MobStationPiece(context.f_226626_(),
                        context.f_226628_().m_45604_(), context.f_226628_().m_45605_())));
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.MOB_STATION.get();
    }
}
