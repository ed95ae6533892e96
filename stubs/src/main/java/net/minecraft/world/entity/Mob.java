// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Mob.m_21552_, below, sets follow range only; Minecraft also adds attack knockback to these base
 * attributes.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected int f_21364_;
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected PathNavigation f_21344_;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21344_ = this.m_6037_(level);
        if (level != null && !level.f_46443_) this.m_8099_();
    }

    protected void m_8099_() {}

    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    // ---- target

    @Nullable public LivingEntity m_5448_() { return target; }

    public void m_6710_(@Nullable LivingEntity target) {
        // Forge lets listeners veto or swap the new target.
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target,
                LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }

    public boolean m_6779_(LivingEntity target) { return target != this && target.m_6084_(); }

    // ---- controls

    public PathNavigation m_21573_() { return f_21344_; }
    public MoveControl m_21566_() { return f_21342_; }
    public LookControl m_21563_() { return f_21365_; }
    public int m_8132_() { return 40; }

    // ---- flags

    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public boolean m_6785_(double distanceSq) { return true; }
    protected boolean m_8028_() { return true; }
    public void m_21553_(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    /**
     * Always false here; Minecraft reports whether the mob has a leash holder.
     */
    public boolean m_21523_() { return false; }
    /**
     * Does nothing here; Minecraft unleashes the mob.
     */
    public void m_21455_(boolean sendPacket, boolean dropLead) {}
    // Mobs drop no equipment here, so the chance is not kept.
    public void m_21409_(EquipmentSlot slot, float chance) {}

    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        return data;
    }

    // ---- conversion (a mob turning into another): the new one takes its place and name, this one
    // is discarded; the converting code then posts LivingConversionEvent.Post.
    @Nullable
    public <T extends Mob> T m_21406_(EntityType<T> type, boolean keepEquipment) {
        // keepEquipment is ignored, and only position, rotation, name and persistence carry over;
        // Minecraft also copies the no-AI and baby flags, invulnerability and, when asked,
        // equipment.
        if (m_213877_()) return null;
        T outcome = type.m_20615_(f_19853_);
        if (outcome == null) return null;
        outcome.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
        outcome.m_6593_(m_7770_());
        if (persistenceRequired) outcome.m_21530_();
        f_19853_.m_7967_(outcome);
        m_146870_();
        return outcome;
    }

    // ---- interaction

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Minecraft handles leads, name tags and spawn eggs before this; the stub goes straight to
        // the mob's own handler.
        if (!m_6084_()) return InteractionResult.PASS;
        return m_6071_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean m_7327_(Entity target) {
        // Minecraft also adds enchantment damage, knockback and fire aspect.
        float damage = m_21051_(Attributes.f_22281_) == null ? 0F : (float) m_21133_(Attributes.f_22281_);
        boolean hit = target.m_6469_(DamageSource.m_19370_(this), damage);
        if (hit) m_21335_(target);
        return hit;
    }

    // ---- AI tick

    @Override
    protected void m_6140_() {
        if (noAi) return;
        // Goals are re-evaluated on every other tick, phased by the entity id; in between only
        // the goals that ask for it are ticked.
        int t = (m_20194_() != null ? m_20194_().m_129921_() : f_19797_) + m_19879_();
        if (t % 2 != 0 && f_19797_ > 1) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        // Minecraft also ticks sensing and the look and jump controls; here only navigation and
        // movement run.
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
    }

    protected void m_8024_() {}

    // ---- save

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
