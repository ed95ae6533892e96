// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain;
    private float health = 1.0F;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public float f_20883_;
    public float f_20885_;
    public int f_20919_;
    public int f_19802_;
    protected boolean f_20890_;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    @Nullable protected Player f_20888_;
    private float lastHurt;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.brain = new Brain<>(type.brainMemories());
        AttributeSupplier supplier = DefaultAttributes.m_22301_(type) ? DefaultAttributes.m_22297_(type)
                : m_21183_().m_22265_();
        supplier.copyInto(attributes);
        this.m_21153_(this.m_21233_());
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    // ---- attributes and health

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("no attribute " + attribute.m_22087_() + " on " + this);
        return inst.m_22135_();
    }

    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0F, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }
    public boolean m_21224_() { return m_21223_() <= 0.0F; }

    /**
     * Unlike Forge, posts no heal event, so no listener can cancel or change the amount.
     */
    public void m_5634_(float amount) {
        float health = m_21223_();
        if (health > 0.0F) m_21153_(health + amount);
    }

    @Override
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }

    @Override
    public boolean m_6087_() { return !m_213877_(); }

    // ---- effects (none are ever applied here)

    public boolean m_21023_(MobEffect effect) { return false; }
    public boolean m_21219_() { return false; }
    public boolean m_5803_() { return false; }
    public boolean m_146890_() { return false; }
    public boolean m_6162_() { return false; }

    // ---- equipment

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    private static EquipmentSlot slot(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(slot(hand)); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(slot(hand), stack); }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public void m_6674_(InteractionHand hand) {}

    // ---- using an item (eating, drawing, charging): finishes after the item's use duration

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // Forge would post a use-start event that may cancel or change the duration, but none is
        // posted here.
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }
    public InteractionHand m_7655_() { return usedHand; }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    private void tickUsingItem() {
        if (!m_6117_()) return;
        // Minecraft also calls the item's per-tick use hook and Forge posts tick and finish
        // events, but none of these happen here.
        if (m_21120_(usedHand) != useItem) {
            m_5810_();
        } else if (--useItemRemaining <= 0 && !f_19853_.f_46443_) {
            ItemStack result = useItem.m_41720_().m_5922_(useItem, f_19853_, this);
            if (result != useItem) m_21008_(usedHand, result);
            m_5810_();
        }
    }
    public void m_21190_(InteractionHand hand) {}
    public void m_7938_(Entity entity, int amount) {}

    // ---- combat memory

    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void m_6703_(@Nullable LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    @Nullable public LivingEntity m_21214_() { return lastHurtMob; }

    public void m_21335_(Entity target) {
        this.lastHurtMob = target instanceof LivingEntity living ? living : null;
    }

    public boolean m_6779_(LivingEntity target) { return true; }
    /**
     * Only compares levels, whereas Minecraft also fails when blocks lie between the two eyes.
     */
    public boolean m_142582_(Entity other) { return other.f_19853_ == this.f_19853_; }
    public Direction m_6350_() { return Direction.m_122364_(m_146908_()); }

    public Brain<?> m_6274_() { return brain; }

    // ---- damage and death

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (f_19853_.f_46443_) return false;
        // Forge lets listeners veto an attack before anything happens.
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source) || m_21224_()) return false;
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            amount -= lastHurt;
            fresh = false;
        }
        lastHurt = fresh ? amount : lastHurt + amount;
        if (fresh) f_19802_ = 20;
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) m_6703_(living);
        if (attacker instanceof Player player) f_20888_ = player;
        // Minecraft also blocks with shields, knocks the target back and plays hurt sounds, but
        // none of that happens here.
        m_6475_(source, amount);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    @Override
    public void m_6074_() { m_6469_(DamageSource.f_19317_, Float.MAX_VALUE); }

    /**
     * Applies armor only, without wearing it down; Minecraft with Forge also posts hurt and damage
     * events and applies resistance, enchantments and absorption.
     */
    protected void m_6475_(DamageSource source, float amount) {
        if (!source.m_19376_()) {
            float armor = m_21230_();
            float toughness = (float) m_21133_(Attributes.f_22285_);
            float cut = Math.min(20.0F, Math.max(armor / 5.0F, armor - amount / (2.0F + toughness / 4.0F)));
            amount = amount * (1.0F - cut / 25.0F);
        }
        if (amount > 0) m_21153_(m_21223_() - amount);
    }

    public void m_6667_(DamageSource source) {
        // Forge: a cancelled death event leaves the entity alive.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        Entity killer = source.m_7639_();
        if (killer instanceof LivingEntity living) living.m_21335_(this);
        if (!f_19853_.f_46443_) m_6668_(source);
    }

    /**
     * Minecraft computes looting, rolls the loot table, drops equipment and experience and posts
     * Forge's drops event; here only the custom-drop hook runs, with looting 0.
     */
    protected void m_6668_(DamageSource source) {
        m_7472_(source, 0, f_20888_ != null);
    }

    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {}

    /**
     * No Forge event and no knockback-resistance scaling; a direction shorter than 1.0E-5 leaves
     * motion untouched, where Minecraft still halves the horizontal motion.
     */
    public void m_147240_(double strength, double x, double z) {
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-5) return;
        m_20334_(m_20184_().f_82479_ / 2 - x / len * strength, m_20096_() ? Math.min(0.4, m_20184_().f_82480_ / 2 + strength) : m_20184_().f_82480_,
                m_20184_().f_82481_ / 2 - z / len * strength);
        f_19864_ = true;
    }

    // ---- tick

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19802_ > 0) f_19802_--;
        // The last attacker is forgotten once dead or after 100 quiet ticks.
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            m_6703_(null);
        }
        if (m_21224_()) {
            m_6153_();
            return;
        }
        tickUsingItem();
        m_8107_();
    }

    protected void m_6153_() {
        if (++f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    public void m_8107_() {
        if (!f_19853_.f_46443_) m_6140_();
        // Plain motion: entities drift by their velocity, which slows down each tick.
        if (m_20184_().m_82556_() > 1.0E-7) {
            // No gravity or collision: y never changes and vertical motion becomes 0, unlike
            // Minecraft.
            m_6034_(m_20185_() + m_20184_().f_82479_, m_20186_(), m_20189_() + m_20184_().f_82481_);
            m_20334_(m_20184_().f_82479_ * 0.6, 0.0, m_20184_().f_82481_ * 0.6);
        }
        // On the ground when a block with a collision shape lies just under the feet.
        net.minecraft.world.phys.AABB box = m_20191_();
        f_19861_ = !f_19853_.m_45772_(new net.minecraft.world.phys.AABB(box.f_82288_, box.f_82289_ - 0.01, box.f_82290_, box.f_82291_, box.f_82289_, box.f_82293_));
    }

    protected void m_6140_() {}

    // ---- save

    @Override
    public void m_7380_(CompoundTag tag) {
        // Minecraft saves ArmorItems and HandItems in its mob subclass, not for every living
        // entity, and also writes effects, absorption and brain data at this level.
        tag.m_128350_("Health", m_21223_());
        tag.m_128405_("HurtByTimestamp", lastHurtByMobTimestamp);
        tag.m_128405_("DeathTime", f_20919_);
        ListTag list = new ListTag();
        for (AttributeInstance inst : attributes.values()) list.add(inst.m_22136_());
        tag.m_128365_("Attributes", list);
        ListTag armor = new ListTag();
        for (EquipmentSlot slot : ARMOR_SLOTS) armor.add(saveStack(m_6844_(slot)));
        tag.m_128365_("ArmorItems", armor);
        ListTag hands = new ListTag();
        hands.add(saveStack(m_21205_()));
        hands.add(saveStack(m_21206_()));
        tag.m_128365_("HandItems", hands);
    }

    private static CompoundTag saveStack(ItemStack stack) {
        return stack.m_41619_() ? new CompoundTag() : stack.m_41739_(new CompoundTag());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        ListTag list = tag.m_128437_("Attributes", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag a = list.m_128728_(i);
            for (AttributeInstance inst : attributes.values()) {
                if (inst.m_22099_().m_22087_().equals(a.m_128461_("Name"))) inst.m_22152_(a);
            }
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        f_20919_ = tag.m_128451_("DeathTime");
        lastHurtByMobTimestamp = tag.m_128451_("HurtByTimestamp");
        ListTag armor = tag.m_128437_("ArmorItems", 10);
        for (int i = 0; i < armor.size() && i < 4; i++) m_8061_(ARMOR_SLOTS[i], ItemStack.m_41712_(armor.m_128728_(i)));
        ListTag hands = tag.m_128437_("HandItems", 10);
        if (hands.size() > 0) m_8061_(EquipmentSlot.MAINHAND, ItemStack.m_41712_(hands.m_128728_(0)));
        if (hands.size() > 1) m_8061_(EquipmentSlot.OFFHAND, ItemStack.m_41712_(hands.m_128728_(1)));
    }
}
