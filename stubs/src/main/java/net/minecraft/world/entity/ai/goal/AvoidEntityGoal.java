// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

// Walks away from the nearest matching entity within range, faster when it is close.
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    protected final float maxDist;
    protected final double walkSpeed, sprintSpeed;
    protected final Class<T> avoidClass;
    protected final Predicate<LivingEntity> avoidPredicate;
    @Nullable protected T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed) {
        this(mob, avoidClass, maxDist, walkSpeed, sprintSpeed, e -> true);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed,
                           Predicate<LivingEntity> predicate) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        this.avoidPredicate = predicate;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    /**
     * Starts whenever a match is found; Minecraft also needs a random escape spot farther from the
     * threat and a path to it.
     */
    @Override
    public boolean m_8036_() {
        toAvoid = mob.f_19853_.m_6443_(avoidClass, mob.m_20191_().m_82377_(maxDist, 3.0D, maxDist),
                        e -> e != mob && e.m_6084_() && avoidPredicate.test(e)
                                && !(e instanceof Player p && (p.m_7500_() || p.m_5833_())))
                .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return toAvoid != null;
    }

    @Override public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }

    /**
     * Heads a fixed 8 blocks straight away; Minecraft uses the spot picked when the goal starts.
     */
    @Override
    public void m_8056_() {
        double dx = mob.m_20185_() - toAvoid.m_20185_(), dz = mob.m_20189_() - toAvoid.m_20189_();
        double len = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
        mob.m_21573_().m_26519_(mob.m_20185_() + dx / len * 8, mob.m_20186_(),
                mob.m_20189_() + dz / len * 8, walkSpeed);
    }

    @Override public void m_8041_() { toAvoid = null; }

    @Override
    public void m_8037_() {
        if (toAvoid != null) mob.m_21573_().m_26517_(mob.m_20280_(toAvoid) < 49.0D ? sprintSpeed : walkSpeed);
    }
}
