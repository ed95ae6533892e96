// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.data;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

// Registries are global in the stand-in, so the built-in ones are the same registries the server sees.
public final class BuiltinRegistries {
    public static final RegistryAccess f_206379_ = new RegistryAccess() {
    };
    public static final Registry<Structure> f_235988_ = Registry.byKey(Registry.f_235725_);
    public static final Registry<StructureSet> f_211084_ = Registry.byKey(Registry.f_211073_);

    private BuiltinRegistries() {
    }
}
