package com.dralanor.partner;

import com.dralanor.capture.CatcherTier;
import com.dralanor.job.WorkOrder;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Everything about a partner that outlives its entity: identity, owner, orders, level, and the
 * entity {@link net.minecraft.nbt.CompoundTag} snapshot. Lives on the {@link PartnerRegistry},
 * not the item — see {@link CatcherData} for the item cache derived from here.
 */
public final class PartnerRecord {
    /** Size of the partner's work inventory. */
    public static final int WORK_SLOTS = 18;

    /**
     * The registry key and the item's Id; it cannot change after construction.
     */
    public final UUID id;

    /** PLAYER: the owner's UUID. TRAINER: the trainer entity's UUID. */
    public UUID owner;

    public enum OwnerKind { PLAYER, TRAINER }

    /**
     * load turns any OwnerKind other than "TRAINER" into PLAYER.
     */
    public OwnerKind ownerKind = OwnerKind.PLAYER;

    /** The owner's name, for display. */
    public String ownerName = "";

    /** The partner's entity type id. */
    public ResourceLocation entityType;

    /** The entity's saved NBT. */
    public CompoundTag snapshot = new CompoundTag();

    public boolean active;
    @Nullable public UUID liveUuid;
    @Nullable public ResourceKey<Level> liveDimension;

    /** While set, the item cache shows zero health. */
    public boolean injured;

    /**
     * load floors the level at 1.
     */
    public int level = 1;
    public long xp;

    public CommandMode mode = CommandMode.FOLLOW;

    /** Anchor position for modes that use one. */
    @Nullable public GlobalPos anchor;

    @Nullable public WorkOrder order;

    /** The partner's own work inventory. */
    public final SimpleContainer workInventory = new SimpleContainer(WORK_SLOTS);

    /** The entity this partner was stolen from, if any. */
    @Nullable public UUID stolenFrom;

    /** Name of the entity it was stolen from, for display. Empty for non-stolen partners. */
    public String stolenFromName = "";

    public CatcherTier tier = CatcherTier.BASIC;

    /** A catcher item is the current link only while its nonce matches this one. */
    public int catcherNonce;

    /** Capture time; owner lists are sorted by it. */
    public long capturedAt;

    /** The custom name as component JSON. Empty = unnamed. */
    public String nameJson = "";

    /** Last known health. */
    public float health;

    /** Last known max health. */
    public float maxHealth;

    public PartnerRecord(UUID id) {
        this.id = id;
    }

    /** The partner's custom name, else the type name. */
    public Component displayName() {
        if (!nameJson.isEmpty()) {
            try {
                Component c = Component.Serializer.m_130701_(nameJson);
                if (c != null) {
                    return c;
                }
            } catch (RuntimeException ignored) {
                // fall through to the type name
            }
        }
        EntityType<?> type = entityTypeOrNull();
        // An unregistered type falls back to its raw id text.
        return type != null ? type.m_20676_() : Component.m_237113_(entityType.toString());
    }

    @Nullable
    public EntityType<?> entityTypeOrNull() {
        // containsKey is checked first, so an unknown id yields null instead of whatever the
        // registry returns for a missing key.
        return ForgeRegistries.ENTITY_TYPES.containsKey(entityType)
                ? ForgeRegistries.ENTITY_TYPES.getValue(entityType)
                : null;
    }

    public boolean isOwnedBy(UUID player) {
        return owner != null && owner.equals(player);
    }

    // --- persistence ------------------------------------------------------------------------

    public CompoundTag save() {
        // Optional fields are written only when set, and load checks each of them by key. Every
        // key name here must match its counterpart in load.
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        tag.m_128359_("OwnerKind", ownerKind.name());
        tag.m_128359_("OwnerName", ownerName);
        // entityType must be set before saving, since its text is always written.
        tag.m_128359_("Type", entityType.toString());
        tag.m_128365_("Snapshot", snapshot);
        tag.m_128379_("Active", active);
        if (liveUuid != null) {
            tag.m_128362_("LiveUuid", liveUuid);
        }
        if (liveDimension != null) {
            tag.m_128359_("LiveDim", liveDimension.m_135782_().toString());
        }
        tag.m_128379_("Injured", injured);
        tag.m_128405_("Level", level);
        tag.m_128356_("Xp", xp);
        tag.m_128359_("Mode", mode.name());
        if (anchor != null) {
            tag.m_128359_("AnchorDim", anchor.m_122640_().m_135782_().toString());
            // AnchorPos is written only together with AnchorDim, and load reads it only when
            // AnchorDim is present.
            tag.m_128365_("AnchorPos", NbtUtils.m_129224_(anchor.m_122646_()));
        }
        if (order != null) {
            tag.m_128365_("Order", order.save());
        }
        tag.m_128365_("WorkInv", workInventory.m_7927_());
        tag.m_128359_("Tier", tier.name());
        tag.m_128405_("Nonce", catcherNonce);
        tag.m_128356_("CapturedAt", capturedAt);
        tag.m_128359_("Name", nameJson);
        tag.m_128350_("Health", health);
        tag.m_128350_("MaxHealth", maxHealth);
        if (stolenFrom != null) {
            tag.m_128362_("StolenFrom", stolenFrom);
            // StolenFromName travels with StolenFrom. Without StolenFrom a loaded record keeps the
            // empty default.
            tag.m_128359_("StolenFromName", stolenFromName);
        }
        return tag;
    }

    public static PartnerRecord load(CompoundTag tag) {
        // Id is read without a presence check.
        PartnerRecord r = new PartnerRecord(tag.m_128342_("Id"));
        if (tag.m_128403_("Owner")) {
            r.owner = tag.m_128342_("Owner");
        }
        r.ownerKind = tag.m_128461_("OwnerKind").equals("TRAINER") ? OwnerKind.TRAINER : OwnerKind.PLAYER;
        r.ownerName = tag.m_128461_("OwnerName");
        r.entityType = new ResourceLocation(tag.m_128461_("Type"));
        r.snapshot = tag.m_128469_("Snapshot");
        r.active = tag.m_128471_("Active");
        if (tag.m_128403_("LiveUuid")) {
            r.liveUuid = tag.m_128342_("LiveUuid");
        }
        if (tag.m_128441_("LiveDim")) {
            r.liveDimension = ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation(tag.m_128461_("LiveDim")));
        }
        r.injured = tag.m_128471_("Injured");
        r.level = Math.max(1, tag.m_128451_("Level"));
        r.xp = tag.m_128454_("Xp");
        try {
            // An unknown or missing mode name loads as FOLLOW instead of failing the whole record.
            r.mode = CommandMode.valueOf(tag.m_128461_("Mode"));
        } catch (IllegalArgumentException ignored) {
            r.mode = CommandMode.FOLLOW;
        }
        if (tag.m_128441_("AnchorDim")) {
            ResourceKey<Level> dim = ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation(tag.m_128461_("AnchorDim")));
            BlockPos pos = NbtUtils.m_129239_(tag.m_128469_("AnchorPos"));
            r.anchor = GlobalPos.m_122643_(dim, pos);
        }
        if (tag.m_128441_("Order")) {
            r.order = WorkOrder.load(tag.m_128469_("Order"));
        }
        // Tag type 10 keeps only the compound entries of the saved inventory list.
        r.workInventory.m_7797_(tag.m_128437_("WorkInv", 10));
        try {
            r.tier = CatcherTier.valueOf(tag.m_128461_("Tier"));
        } catch (IllegalArgumentException ignored) {
            // an unknown tier name degrades to basic, never drops the partner
            r.tier = CatcherTier.BASIC;
        }
        r.catcherNonce = tag.m_128451_("Nonce");
        r.capturedAt = tag.m_128454_("CapturedAt");
        r.nameJson = tag.m_128461_("Name");
        r.health = tag.m_128457_("Health");
        r.maxHealth = tag.m_128457_("MaxHealth");
        if (tag.m_128403_("StolenFrom")) {
            r.stolenFrom = tag.m_128342_("StolenFrom");
            r.stolenFromName = tag.m_128461_("StolenFromName");
        }
        return r;
    }
}
