// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    // Nearest entity in the box whose hitbox the segment from-to crosses, within maxDistSq of from.
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter,
                                           double maxDistSq) {
        double best = maxDistSq;
        EntityHitResult result = null;
        for (Entity e : shooter.f_19853_.m_6443_(Entity.class, box, c -> c != shooter && filter.test(c))) {
            AABB hitbox = e.m_20191_().m_82400_(0.3D);
            Optional<Vec3> clip = hitbox.m_82390_(from) ? Optional.of(from) : hitbox.m_82371_(from, to);
            if (clip.isEmpty()) continue;
            double d = from.m_82557_(clip.get());
            if (d < best || d == 0.0D) {
                best = d;
                result = new EntityHitResult(e, clip.get());
            }
        }
        return result;
    }
}
