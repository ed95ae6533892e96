// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.material;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Fluids {
    public static final Fluid f_76191_ = register("empty", new Fluid(true));
    public static final Fluid f_76193_ = register("water", new Fluid(false));
    public static final Fluid f_76195_ = register("lava", new Fluid(false));

    static {
        // Each tag holds only the source fluid here; in the game it also holds the flowing one.
        tag("minecraft:water", f_76193_);
        tag("minecraft:lava", f_76195_);
    }

    private static void tag(String id, Fluid fluid) {
        Registry.byKey(Registry.FLUID_KEY).bindTag(TagKey.m_203882_(Registry.FLUID_KEY, new ResourceLocation(id)), List.of(fluid));
    }

    private static Fluid register(String id, Fluid fluid) {
        return Registry.byKey(Registry.FLUID_KEY).register(new ResourceLocation("minecraft", id), fluid);
    }
}
