// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal implements NeutralMob {
    private int angerTime;
    @Nullable private UUID angerTarget;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /**
     * Vanilla wolves also sit on command, leap, follow and defend their owner, breed, beg and hunt
     * prey and skeletons; none of that is set up here.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21345_.m_25352_(8, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(10, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(10, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(3, new HurtByTargetGoal(this).m_26044_());
    }

    @Override public int m_6784_() { return angerTime; }
    @Override public void m_7870_(int ticks) { angerTime = ticks; }
    @Nullable @Override public UUID m_6120_() { return angerTarget; }
    @Override public void m_6925_(@Nullable UUID target) { angerTarget = target; }
    /**
     * 400 to 799 ticks here; vanilla draws from 400 to 780.
     */
    @Override public void m_6825_() { angerTime = 400 + f_19796_.m_188503_(400); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        saveAnger(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        loadAnger(tag);
    }
}
