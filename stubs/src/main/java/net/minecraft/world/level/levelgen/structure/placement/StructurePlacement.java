// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

// Where a structure set may start; the json's "type" picks the kind.
public abstract class StructurePlacement {
    public static final Codec<StructurePlacement> CODEC = Codec.of((ops, in) -> ops.getMap(in).flatMap(map -> {
        Object type = map.get("type");
        DataResult<String> name = type == null ? DataResult.error("Missing placement type in " + map)
                : ops.getStringValue(type);
        return name.flatMap(n -> {
            // Looked up here, not in a static map: the subclass's codec must not be read during this class's init.
            Codec<? extends StructurePlacement> codec = n.equals("minecraft:random_spread") || n.equals("random_spread")
                    ? RandomSpreadStructurePlacement.CODEC : null;
            return codec == null ? DataResult.error("Unknown placement type " + n)
                    : codec.parse(ops, in).map(p -> (StructurePlacement) p);
        });
    }));

    protected final int salt;

    protected StructurePlacement(int salt) {
        this.salt = salt;
    }

    public int salt() {
        return salt;
    }
}
