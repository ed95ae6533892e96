// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    public static final DamageSource f_19317_ = new DamageSource("outOfWorld").m_19380_().m_19386_();
    public static final DamageSource f_19318_ = new DamageSource("generic");

    public final String f_19326_;
    @Nullable private final Entity owner;
    private boolean bypassArmor;
    private boolean bypassInvul;

    public DamageSource(String msgId) {
        this(msgId, null);
    }

    private DamageSource(String msgId, @Nullable Entity owner) {
        this.f_19326_ = msgId;
        this.owner = owner;
    }

    /**
     * Minecraft returns its entity-bound subclass here, but this stub stores the entity on a plain
     * DamageSource.
     */
    public static DamageSource m_19370_(LivingEntity mob) { return new DamageSource("mob", mob); }
    public static DamageSource m_19344_(Player player) { return new DamageSource("player", player); }

    protected DamageSource m_19380_() { bypassArmor = true; return this; }
    protected DamageSource m_19386_() { bypassInvul = true; return this; }

    @Nullable public Entity m_7639_() { return owner; }
    public boolean m_19376_() { return bypassArmor; }
    public boolean m_19378_() { return bypassInvul; }

    @Override
    public String toString() { return "DamageSource (" + f_19326_ + ")"; }
}
