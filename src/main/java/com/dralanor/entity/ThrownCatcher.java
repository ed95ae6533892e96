/*
 * Defines a thrown catcher projectile that tries a capture when it strikes an entity and, on
 * hitting a block, returns a copy of its item stack to the thrower. Hit handling runs only on the
 * server: entity hits go to CaptureService.resolveImpact, and block hits go to
 * CaptureService.returnCatcher. The general hit handler then removes the projectile on the server.
 */
package com.dralanor.entity;

import com.dralanor.capture.CaptureService;
import com.dralanor.capture.CatcherTier;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

public class ThrownCatcher extends ThrowableItemProjectile {
    public ThrownCatcher(EntityType<? extends ThrownCatcher> type, Level level) {
        super(type, level);
    }

    /**
     * Uses the registered THROWN_CATCHER type so that thrown instances match the type used to
     * build the projectile from the two-argument constructor.
     */
    public ThrownCatcher(Level level, LivingEntity thrower) {
        super(ModEntities.THROWN_CATCHER.get(), thrower, level);
    }

    /**
     * Returns the BASIC tier catcher whatever tier was thrown.
     */
    @Override protected Item m_7881_() { return ModItems.catcher(CatcherTier.BASIC); }
    @Override protected float m_7139_() { return 0.035F; }

    // Client side: leave a particle trail every other tick.
    @Override public void m_8119_() {
        super.m_8119_();
        if (f_19853_.f_46443_ && f_19797_ % 2 == 0) f_19853_.m_7106_(ParticleTypes.f_175830_, m_20185_(), m_20186_(), m_20189_(), 0.0, 0.0, 0.0);
    }

    @Override protected void m_5790_(EntityHitResult result) {
        // Only the server resolves a capture, with the struck entity as the target.
        if (!f_19853_.f_46443_) CaptureService.resolveImpact(this, result.m_82443_());
    }

    // A miss against a block hands a copy of the catcher back to its thrower.
    @Override protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        // If the owner is absent or is not a living entity, nothing is handed back.
        if (!f_19853_.f_46443_ && m_37282_() instanceof LivingEntity thrower) CaptureService.returnCatcher(this, m_7846_().m_41777_(), thrower);
    }

    @Override protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The parent handling runs first, and the removal happens only on the server.
        if (!f_19853_.f_46443_) m_146870_();
    }

    // Never collides with its own thrower.
    @Override protected boolean m_5603_(Entity entity) { return super.m_5603_(entity) && entity != m_37282_(); }
    /**
     * Ignores every damage source and amount.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_6087_() { return false; }
    /**
     * Builds the spawn packet through Forge's NetworkHooks.
     */
    @Override public Packet<?> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
