// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class WalkTarget {
    private final Vec3 target;
    private final float speedModifier;
    private final int closeEnoughDist;

    public WalkTarget(Vec3 target, float speedModifier, int closeEnoughDist) {
        this.target = target;
        this.speedModifier = speedModifier;
        this.closeEnoughDist = closeEnoughDist;
    }

    public WalkTarget(BlockPos pos, float speedModifier, int closeEnoughDist) {
        this(Vec3.m_82539_(pos), speedModifier, closeEnoughDist);
    }

    public WalkTarget(Entity entity, float speedModifier, int closeEnoughDist) {
        // Copies the position now, while the real target keeps tracking the moving entity.
        this(entity.m_20182_(), speedModifier, closeEnoughDist);
    }
}
