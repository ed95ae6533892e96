// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

// Flies in a straight step per tick, slowed by drag and pulled down by gravity, and hits the
// first block or entity on that step.
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_(), level);
        m_5602_(shooter);
    }

    protected float m_7139_() { return 0.03F; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = f_19853_.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult entityHit = ProjectileUtil.m_37287_(this, from, to,
                m_20191_().m_82369_(motion).m_82400_(1.0D), this::m_5603_, Double.MAX_VALUE);
        if (entityHit != null) hit = entityHit;
        // Forge: impact listeners may cancel the hit.
        if (hit.m_6662_() != HitResult.Type.MISS && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            m_6532_(hit);
        }
        if (m_213877_()) return;
        m_6034_(from.f_82479_ + motion.f_82479_, from.f_82480_ + motion.f_82480_, from.f_82481_ + motion.f_82481_);
        m_20334_(motion.f_82479_ * 0.99D, motion.f_82480_ * 0.99D - (m_20068_() ? 0.0D : m_7139_()), motion.f_82481_ * 0.99D);
    }
}
