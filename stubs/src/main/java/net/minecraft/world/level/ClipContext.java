// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// Only the kinds the mod asks for: blocks stop the ray by their collision shape, fluids never do.
public class ClipContext {
    public enum Block { COLLIDER }
    public enum Fluid { NONE }

    final Vec3 from;
    final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
    }
}
