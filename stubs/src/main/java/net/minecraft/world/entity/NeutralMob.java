// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

public interface NeutralMob {
    int m_6784_();
    void m_7870_(int ticks);
    @Nullable UUID m_6120_();
    void m_6925_(@Nullable UUID target);
    void m_6825_();

    default void m_21662_() {
        m_6703_(null);
        m_6925_(null);
        m_6710_(null);
        m_7870_(0);
    }

    default void saveAnger(CompoundTag tag) {
        tag.m_128405_("AngerTime", m_6784_());
        if (m_6120_() != null) tag.m_128362_("AngryAt", m_6120_());
    }

    /**
     * Unlike Minecraft, the AngryAt entity is not looked up to restore it as target.
     */
    default void loadAnger(CompoundTag tag) {
        m_7870_(tag.m_128451_("AngerTime"));
        m_6925_(tag.m_128403_("AngryAt") ? tag.m_128342_("AngryAt") : null);
    }

    void m_6703_(@Nullable LivingEntity attacker);

    void m_6710_(@Nullable LivingEntity target);

    @Nullable LivingEntity m_5448_();
}
