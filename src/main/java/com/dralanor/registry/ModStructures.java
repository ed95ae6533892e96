/*
 * Queues two structure types and two structure piece types under the "dralanor" namespace, using
 * vanilla registry keys rather than Forge registries. Each structure type comes from type(), which
 * wraps the structure's codec. Each piece type is a constructor reference that fits
 * StructurePieceType's single method. The mob station's structure and its piece both use the path
 * mob_station, which works because they live in different registries.
 */
package com.dralanor.registry;

import com.dralanor.world.BlueprintPiece;
import com.dralanor.world.BlueprintStructure;
import com.dralanor.world.MobStationPiece;
import com.dralanor.world.MobStationStructure;
import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModStructures {

    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registry.f_235739_, "dralanor");

    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECES =
            DeferredRegister.create(Registry.f_122842_, "dralanor");

    public static final RegistryObject<StructureType<MobStationStructure>> MOB_STATION =
            STRUCTURE_TYPES.register("mob_station", () -> type(MobStationStructure.CODEC));

    public static final RegistryObject<StructurePieceType> MOB_STATION_PIECE =
            STRUCTURE_PIECES.register("mob_station", () -> MobStationPiece::new);

    public static final RegistryObject<StructureType<BlueprintStructure>> BLUEPRINT_STRUCTURE =
            STRUCTURE_TYPES.register("blueprint_structure", () -> type(BlueprintStructure.CODEC));

    public static final RegistryObject<StructurePieceType> BLUEPRINT_PIECE =
            STRUCTURE_PIECES.register("blueprint", () -> BlueprintPiece::new);

    private ModStructures() {
    }

    /**
     * StructureType has a single method that returns the codec, so a lambda capturing the codec is
     * enough. The type bound ties the codec to the structure type being registered.
     */
    private static <S extends Structure> StructureType<S> type(Codec<S> codec) {
        return () -> codec;
    }
}
