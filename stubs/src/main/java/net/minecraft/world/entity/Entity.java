// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public Level f_19853_;
    public int f_19797_;
    public boolean f_19864_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private AABB bb;
    protected boolean f_19861_;
    private boolean noGravity;
    @Nullable private RemovalReason removalReason;
    @Nullable private Component customName;
    private boolean customNameVisible;
    private int remainingFireTicks;
    private CompoundTag persistentData;
    private final Set<String> tags = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        this.bb = type.m_20585_(0, 0, 0);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected void m_8097_() {}

    // ---- identity

    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return f_19820_; }
    public RandomSource m_217043_() { return f_19796_; }
    @Nullable public MinecraftServer m_20194_() { return f_19853_ == null ? null : f_19853_.m_7654_(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public Set<String> m_19880_() { return tags; }
    /**
     * Adds without limit, whereas Minecraft refuses a new tag once 1024 are held.
     */
    public boolean m_20049_(String tag) { return tags.add(tag); }

    // ---- position, rotation, motion, box

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20227_(double fraction) { return y + m_20206_() * fraction; }
    public double m_20188_() { return y + m_20192_(); }
    public float m_20192_() { return m_20206_() * 0.85F; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    /**
     * Ignores partialTicks, whereas Minecraft interpolates between the previous and current eye
     * position.
     */
    public Vec3 m_20299_(float partialTicks) { return m_146892_(); }
    public BlockPos m_20183_() { return new BlockPos(x, y, z); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = type.m_20585_(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public void m_20219_(Vec3 pos) { m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yRot, xRot); }

    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public float m_146909_() { return xRot; }
    /**
     * Clamps every pitch to ±90, whereas Minecraft stores it as given and clamps only when moving
     * with a rotation.
     */
    public void m_146926_(float xRot) { this.xRot = Math.max(-90F, Math.min(90F, xRot)); }
    public void m_5616_(float yHeadRot) {}

    public Vec3 m_20154_() { return m_20252_(1.0F); }

    /**
     * Ignores partialTicks, whereas Minecraft interpolates the rotation unless partialTicks is 1.
     */
    public Vec3 m_20252_(float partialTicks) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double h = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    /**
     * Minecraft also sets f_19864_ when pushing, but this stub only adds to the velocity.
     */
    public void m_5997_(double x, double y, double z) { m_20334_(deltaMovement.f_82479_ + x, deltaMovement.f_82480_ + y, deltaMovement.f_82481_ + z); }

    public AABB m_20191_() { return bb; }
    public float m_20205_() { return type.m_20678_(); }
    public float m_20206_() { return type.m_20679_(); }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public boolean m_20096_() { return f_19861_; }
    public boolean m_20068_() { return noGravity; }
    public boolean m_20069_() { return false; }
    public boolean m_6060_() { return remainingFireTicks > 0; }
    public void m_20095_() { remainingFireTicks = 0; }
    public boolean m_6144_() { return false; }
    public boolean m_5833_() { return false; }
    public boolean m_6087_() { return false; }

    // ---- riding is not simulated

    public boolean m_20159_() { return false; }
    public void m_8127_() {}
    public void m_20153_() {}

    // ---- names

    @Nullable public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(@Nullable Component name) { this.customName = name; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    public Component m_7755_() { return customName != null ? customName : type.m_20676_(); }
    public Component m_5446_() { return m_7755_(); }

    // ---- life cycle

    public void m_8119_() { m_6075_(); }

    /**
     * Only counts ticks and burns down the fire timer without fire damage, whereas Minecraft also
     * handles water, lava and portals here.
     */
    public void m_6075_() {
        f_19797_++;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public boolean m_6084_() { return !m_213877_(); }
    public boolean m_213877_() { return removalReason != null; }
    @Nullable public RemovalReason m_146911_() { return removalReason; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    public void m_142687_(RemovalReason reason) { m_142467_(reason); }

    public void m_142467_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        // The level drops it at once and announces the leave, so handlers see the reason.
        if (f_19853_ != null) f_19853_.onEntityRemoved(this);
    }

    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * No invulnerable flag is kept, so only removal protects; Minecraft also honours a saved flag
     * except against out-of-world and creative damage.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_(); }
    public boolean m_7307_(Entity other) { return false; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6072_() { return true; }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {}

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || f_19853_.f_46443_) return null;
        ItemEntity item = new ItemEntity(f_19853_, x, y, z, stack);
        item.m_32060_();
        // Goes straight into the level, whereas Forge first adds the drop to a capture list when
        // one is active.
        f_19853_.m_7967_(item);
        return item;
    }

    /**
     * Returns null, whereas Minecraft entities each supply a real spawn packet.
     */
    public Packet<?> m_5654_() { return null; }

    // ---- save / load

    public CompoundTag m_20240_(CompoundTag tag) {
        // Writes fewer keys than Minecraft (no air, fall distance or portal cooldown), and writes
        // Fire as an int only when positive, where Minecraft always writes a short.
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rot = new ListTag();
        rot.add(new FloatTag(yRot));
        rot.add(new FloatTag(xRot));
        tag.m_128365_("Rotation", rot);
        tag.m_128379_("OnGround", f_19861_);
        tag.m_128362_("UUID", f_19820_);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (remainingFireTicks > 0) tag.m_128405_("Fire", remainingFireTicks);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String s : tags) list.add(StringTag.m_129297_(s));
            tag.m_128365_("Tags", list);
        }
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Pos")) {
            ListTag pos = tag.m_128437_("Pos", 6);
            m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        }
        if (tag.m_128441_("Motion")) {
            ListTag m = tag.m_128437_("Motion", 6);
            // Taken as stored, whereas Minecraft zeroes any component above 10 in size.
            m_20334_(m.m_128772_(0), m.m_128772_(1), m.m_128772_(2));
        }
        if (tag.m_128441_("Rotation")) {
            ListTag r = tag.m_128437_("Rotation", 5);
            m_146922_(r.m_128775_(0));
            m_146926_(r.m_128775_(1));
        }
        f_19861_ = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        if (tag.m_128425_("CustomName", 8)) customName = Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
        customNameVisible = tag.m_128471_("CustomNameVisible");
        noGravity = tag.m_128471_("NoGravity");
        remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
        tags.clear();
        ListTag tagList = tag.m_128437_("Tags", 8);
        for (int i = 0; i < tagList.size(); i++) tags.add(tagList.m_128778_(i));
        m_7378_(tag);
    }

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(new DoubleTag(v));
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_7755_().getString() + ", id " + id + ", "
                + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() { return destroy; }
    }
}
