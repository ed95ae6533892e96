// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    @Nullable
    public Entity m_37282_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && f_19853_ instanceof ServerLevel server) cachedOwner = server.m_8791_(ownerUUID);
        // A removed owner that was cached is still returned here when no lookup by UUID happens,
        // such as on the client; Minecraft returns null in that case.
        return cachedOwner;
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        double spread = 0.0075D * inaccuracy;
        Vec3 dir = new Vec3(x / len + (f_19796_.m_188500_() - 0.5) * spread, y / len + (f_19796_.m_188500_() - 0.5) * spread,
                z / len + (f_19796_.m_188500_() - 0.5) * spread).m_82490_(velocity);
        m_20256_(dir);
        double h = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        m_146922_((float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(dir.f_82480_, h)));
    }

    public void m_37251_(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
        double rx = Math.toRadians(xRot), ry = Math.toRadians(yRot);
        m_6686_(-Math.sin(ry) * Math.cos(rx), -Math.sin(Math.toRadians(xRot + zOffset)), Math.cos(ry) * Math.cos(rx), velocity, inaccuracy);
        Vec3 carried = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(carried.f_82479_, shooter.m_20096_() ? 0.0D : carried.f_82480_, carried.f_82481_));
    }

    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult entityHit) m_5790_(entityHit);
        else if (result instanceof BlockHitResult blockHit) m_8060_(blockHit);
    }

    protected void m_5790_(EntityHitResult result) {}

    /**
     * The body is empty in this stub; Minecraft's block hit also tells the struck block state
     * about the projectile.
     */
    protected void m_8060_(BlockHitResult result) {}

    // The thrower cannot be hit until the projectile has cleared its hitbox once.
    protected boolean m_5603_(Entity entity) {
        if (entity.m_5833_() || !entity.m_6084_() || !entity.m_6087_()) return false;
        // Only the owner itself is excluded here; Minecraft also excludes entities that ride the
        // same vehicle as the owner.
        return leftOwner || entity != m_37282_();
    }

    @Override
    public void m_8119_() {
        if (!leftOwner) {
            Entity owner = m_37282_();
            leftOwner = owner == null || !owner.m_20191_().m_82400_(1.0D).m_82381_(m_20191_().m_82369_(m_20184_()));
        }
        super.m_8119_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        if (leftOwner) tag.m_128379_("LeftOwner", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.m_128471_("LeftOwner");
    }
}
