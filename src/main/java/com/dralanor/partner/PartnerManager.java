/*
 * Manages partner mobs on the server: it links an ordinary mob to a stored PartnerRecord through a
 * UUID in the mob's persistent data and keeps that link right through capture, summon, recall,
 * mode changes, death, conversion and unloading. Two static maps index every registered live
 * partner, by partner id and by entity instance, and each Forge handler updates both. An entity
 * that leaves the world while still in play is parked in a pending map and settled on the next
 * tick call, which may put it back where it was. The registry holds the lasting state; after each
 * change it is flagged for saving and the owner's catchers are refreshed.
 */
package com.dralanor.partner;

import com.dralanor.DralaNor;
import com.dralanor.ai.PartnerAiInjector;
import com.dralanor.ai.TargetRules;
import com.dralanor.api.DralanorAPI;
import com.dralanor.api.PartnerCompat;
import com.dralanor.api.event.PartnerEvent;
import com.dralanor.battle.BattleManager;
import com.dralanor.capture.CatcherTier;
import com.dralanor.capture.WildLevels;
import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.network.DralanorNetwork;
import com.dralanor.network.PartnerSyncPacket;
import com.dralanor.profile.MobProfileManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Single source of truth for the partner system.
 *
 * <p>A partner is a regular, vanilla-loaded {@link Mob} marked with a persistent
 * {@code dralanor.PartnerId}, so it saves like any entity. This class owns the
 * lifecycle of that link: capture, summon, recall, status changes, and every
 * forge event that can end or transform a partner. All public methods are
 * server-side.
 */
public final class PartnerManager {

    /**
     * Name of the compound inside the entity's persistent data that holds this mod's keys.
     */
    public static final String TAG_ROOT = "dralanor";
    /**
     * Key inside that compound whose UUID links the entity to its PartnerRecord.
     */
    public static final String TAG_PARTNER = "PartnerId";

    /** NBT we never store in a snapshot (identity/world bookkeeping). */
    private static final String[] SNAPSHOT_STRIP = {"UUID", "Pos", "Motion", "Rotation", "FallDistance",
            "Fire", "Air", "OnGround", "PortalCooldown", "Passengers", "Leash", "HurtTime",
            "HurtByTimestamp", "DeathTime", "FallFlying", "SleepingX", "SleepingY", "SleepingZ",
            "WorldUUIDLeast", "WorldUUIDMost", "Dimension"};

    /**
     * Live contexts keyed by partner id; this map allows at most one context per partner, and a
     * newer instance replaces the older one.
     */
    private static final Map<UUID, PartnerContext> LIVE = new HashMap<>();
    /**
     * The same contexts keyed by entity instance, so two instances that share a UUID stay separate
     * keys.
     */
    private static final Map<Entity, PartnerContext> BY_ENTITY = new IdentityHashMap<>();
    /** Partners whose entity was removed while still in play; resolved on the next server tick. */
    private static final Map<UUID, PendingRemoval> PENDING = new HashMap<>();

    /** The vanished partner plus the exact spot and facing it had, to put it back. */
    private record PendingRemoval(PartnerContext ctx, boolean killed, boolean vanished,
                                  @Nullable ServerLevel level, Vec3 pos, float yaw) {}

    /** Recent unexplained vanishings per partner (sim-tick times), for the "keeps vanishing" circuit breaker. */
    private static final Map<UUID, ArrayDeque<Long>> VANISHED = new HashMap<>();

    /** Max unexplained-vanishing put-backs per partner within {@link #RESCUE_WINDOW_TICKS}. */
    static final int RESCUE_LIMIT = 3;
    /** 30 s — how long a vanishing counts against a partner before its counter resets. */
    static final int RESCUE_WINDOW_TICKS = 20 * 30;

    /**
     * Static holder only; no instances.
     */
    private PartnerManager() {}

    /**
     * Null-safe lookup that finds only entities registered through register, not merely tagged
     * ones.
     */
    @Nullable
    public static PartnerContext context(@Nullable Entity entity) {
        return entity == null ? null : BY_ENTITY.get(entity);
    }

    @Nullable
    public static PartnerContext live(UUID partnerId) {
        return LIVE.get(partnerId);
    }

    /**
     * Read-only view backed by LIVE, so it changes as partners join and leave; callers should copy
     * it before doing anything that recalls or unregisters.
     */
    public static Collection<PartnerContext> liveContexts() {
        return Collections.unmodifiableCollection(LIVE.values());
    }

    /**
     * True for a registered entity and also for any entity still carrying the tag, such as one
     * that has not joined yet.
     */
    public static boolean isPartner(@Nullable Entity entity) {
        return entity != null && (BY_ENTITY.containsKey(entity) || partnerIdOf(entity) != null);
    }

    /**
     * Reads only; returns null when the dralanor compound or its PartnerId key is missing.
     */
    @Nullable
    public static UUID partnerIdOf(Entity entity) {
        CompoundTag root = entity.getPersistentData();
        if (!root.m_128425_(TAG_ROOT, 10)) return null; // 10 = compound tag
        CompoundTag data = root.m_128469_(TAG_ROOT);
        // A compound without the PartnerId key yields null rather than a zero UUID.
        return data.m_128403_(TAG_PARTNER) ? data.m_128342_(TAG_PARTNER) : null;
    }

    /**
     * Writes the partner id into the entity's dralanor compound, creating that compound if needed.
     */
    private static void tag(Entity entity, UUID partnerId) {
        CompoundTag root = entity.getPersistentData();
        CompoundTag data = root.m_128469_(TAG_ROOT);
        data.m_128362_(TAG_PARTNER, partnerId);
        // The compound fetched above may be a fresh, unattached one when none existed yet, so it
        // is stored back explicitly.
        root.m_128365_(TAG_ROOT, data);
    }

    /**
     * Removes only the PartnerId key and leaves the dralanor compound. It does nothing if that
     * compound is absent.
     */
    private static void untag(Entity entity) {
        CompoundTag root = entity.getPersistentData();
        if (root.m_128425_(TAG_ROOT, 10)) {
            root.m_128469_(TAG_ROOT).m_128473_(TAG_PARTNER);
        }
    }

    public static PartnerRegistry registry(MinecraftServer server) {
        return PartnerRegistry.get(server);
    }

    /**
     * Counts records whose active flag is set, not entries in LIVE, so a record still flagged
     * active with no entity loaded also counts toward the limit.
     */
    public static int activeCount(MinecraftServer server, UUID owner) {
        int n = 0;
        for (PartnerRecord p : registry(server).ownedBy(owner)) {
            if (p.active) n++;
        }
        return n;
    }

    // ========================================================================================
    // Capture / create
    // ========================================================================================

    public static CompoundTag snapshot(Mob mob) {
        // Let compat adapters flush live state into the entity before it is serialized.
        for (PartnerCompat compat : DralanorAPI.compatFor(mob.m_6095_())) {
            // Runs before serialization so adapters can write live state into the entity and have
            // it saved in the snapshot.
            compat.beforeSnapshot(mob);
        }
        CompoundTag tag = new CompoundTag();
        // Saves the entity without its type id; summon writes the id back into its copy before it
        // creates an entity.
        mob.m_20240_(tag);
        // Strips identity and position data so each summon gets a new UUID and the position and
        // facing passed to it.
        for (String k : SNAPSHOT_STRIP) tag.m_128473_(k);
        tag.m_128405_("DralanorDataVersion", SharedConstants.m_183709_().getWorldVersion());
        return tag;
    }

    /**
     * Copies health, max health and the custom name (as JSON) into the record so they can be shown
     * without loading the snapshot; an unnamed mob gets an empty string.
     */
    static void updateCache(PartnerRecord record, Mob mob) {
        record.health = mob.m_21223_();
        record.maxHealth = mob.m_21233_();
        record.nameJson = mob.m_8077_() && mob.m_7770_() != null
                ? Component.Serializer.m_130703_(mob.m_7770_()) : "";
    }

    /**
     * Players get the PLAYER kind; any other living owner counts as a trainer, and only PLAYER
     * owners get the summon limit, catcher refreshes and messages.
     */
    private static void assignOwner(PartnerRecord record, LivingEntity owner) {
        record.owner = owner.m_20148_();
        record.ownerKind = owner instanceof Player
                ? PartnerRecord.OwnerKind.PLAYER : PartnerRecord.OwnerKind.TRAINER;
        record.ownerName = owner.m_7755_().getString();
    }

    /** Captures a wild mob into a brand-new in-storage partner, then despawns its real entity. */
    public static PartnerRecord capture(Mob mob, LivingEntity owner, CatcherTier tier) {
        // Read before the mob is discarded, since the registry is reached through the server.
        MinecraftServer server = mob.m_20194_();
        if (mob instanceof TrainerEntity trainer) {
            trainer.prepareForCapture(owner);
        }

        // A new random partner id; the record starts stored, since the real entity is discarded
        // below.
        PartnerRecord record = new PartnerRecord(UUID.randomUUID());
        assignOwner(record, owner);
        record.entityType = EntityType.m_20613_(mob.m_6095_());
        record.tier = tier;
        record.level = WildLevels.levelOf(mob);
        record.capturedAt = System.currentTimeMillis();

        // Detach everything transient so the snapshot is clean and the entity despawns quietly.
        mob.m_8127_();
        mob.m_20153_();
        if (mob.m_21523_()) mob.m_21455_(true, true);
        mob.m_6710_(null);
        if (mob instanceof NeutralMob neutral) neutral.m_21662_();
        // Persistence is set before the snapshot so the flag is saved in it.
        mob.m_21530_();

        // The tag lives in persistent data, which the snapshot saves, so every entity later made
        // from this snapshot carries the partner id.
        tag(mob, record.id);            // before snapshotting so the tag rides along
        record.snapshot = snapshot(mob);
        updateCache(record, mob);

        // The record is registered before the discard; the mob was never put into BY_ENTITY, so
        // its leave event finds no context and changes nothing.
        registry(server).add(record);
        mob.m_146870_();
        return record;
    }

    /** Creates a partner from a freshly spawned mob. The mob stays in the world. */
    public static PartnerRecord createFromFresh(MinecraftServer server, Mob mob, LivingEntity owner,
                                                CatcherTier tier, int level) {
        // Same record setup as capture, but the mob is tagged and left in the world rather than
        // discarded.
        PartnerRecord record = new PartnerRecord(UUID.randomUUID());
        assignOwner(record, owner);
        record.entityType = EntityType.m_20613_(mob.m_6095_());
        record.tier = tier;
        // Clamps the level to at least 1, e.g. 0 or -5 become 1.
        record.level = Math.max(1, level);
        record.capturedAt = System.currentTimeMillis();

        mob.m_21530_();
        tag(mob, record.id);
        record.snapshot = snapshot(mob);
        updateCache(record, mob);
        registry(server).add(record);
        return record;
    }

    // ========================================================================================
    // Summon / recall / command changes
    // ========================================================================================

    public enum SummonResult { SUMMONED, INJURED, ALREADY_ACTIVE, LIMIT_REACHED, MISSING_TYPE, BLOCKED }

    /**
     * Spawns an entity from the stored snapshot at pos facing yaw and marks the record active; the
     * early checks return in this order: already active, injured, over the limit.
     */
    public static SummonResult summon(PartnerRecord record, ServerLevel level, Vec3 pos, float yaw,
                                      boolean ignoreInjury) {
        if (record.active) return SummonResult.ALREADY_ACTIVE;
        if (record.injured && !ignoreInjury) return SummonResult.INJURED;
        // Only player owners are limited: with a limit of 3 and three records already active for
        // that player, a fourth summon returns LIMIT_REACHED.
        if (record.ownerKind == PartnerRecord.OwnerKind.PLAYER
                && activeCount(level.m_7654_(), record.owner) >= DralanorConfig.SERVER.maxActivePartners.get()) {
            return SummonResult.LIMIT_REACHED;
        }

        // Works on a copy so the stored snapshot keeps no id or UUID changes.
        CompoundTag tag = record.snapshot.m_6426_();
        tag.m_128359_("id", record.entityType.toString());
        tag.m_128473_("UUID");
        // The callback sets the position and rotation that were stripped from the snapshot.
        Entity entity = EntityType.m_20645_(tag, level,
                e -> { e.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0f); return e; });
        // A null result or an entity that is not a Mob counts as a missing type; a non-Mob entity
        // that was created is discarded at once.
        if (!(entity instanceof Mob mob)) {
            if (entity != null) entity.m_146870_();
            return SummonResult.MISSING_TYPE;
        }

        // Tagged again, to be sure the join handler sees the partner id.
        tag(mob, record.id);
        mob.m_21530_();
        // Sets head and body yaw as well, so the spawned mob faces the given direction from the
        // start.
        mob.m_5616_(yaw);
        mob.f_20883_ = yaw;

        // Active flag, live UUID and dimension must be set before the entity is added: the join
        // handler cancels the join of a tagged mob whose record is inactive or whose live UUID
        // differs.
        record.active = true;
        record.liveUuid = mob.m_20148_();
        record.liveDimension = level.m_46472_();

        // If the level refuses the entity, the record goes back to stored so it is not left
        // flagged active without an entity.
        if (!level.m_7967_(mob)) {
            record.active = false;
            record.liveUuid = null;
            record.liveDimension = null;
            return SummonResult.BLOCKED;
        }

        level.m_8767_(ParticleTypes.f_123796_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2, mob.m_20189_(),
                12, 0.3, 0.3, 0.3, 0.02);
        level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11897_, net.minecraft.sounds.SoundSource.NEUTRAL,
                0.6f, 1.6f);

        // Flags the registry for saving, since the active state changed.
        registry(level.m_7654_()).m_77762_();
        refreshCatchers(level.m_7654_(), record);
        MinecraftForge.EVENT_BUS.post(new PartnerEvent.Summoned(record.id, mob));
        return SummonResult.SUMMONED;
    }

    /**
     * Snapshots the live mob into its record, marks the record stored, and discards the entity;
     * the context must be registered.
     */
    public static void recall(PartnerContext ctx) {
        PartnerRecord record = ctx.record;
        Mob mob = ctx.mob;

        // The snapshot is taken before the discard, while the mob still holds its current state.
        record.snapshot = snapshot(mob);
        updateCache(record, mob);
        record.active = false;
        record.liveUuid = null;
        record.liveDimension = null;
        // Marks this context's removal as already handled, for any handler that still holds the
        // context.
        ctx.handledRemoval = true;

        if (ctx.executorIfPresent() != null) ctx.executorIfPresent().reset();

        if (mob.f_19853_ instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123789_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2, mob.m_20189_(),
                    20, 0.3, 0.4, 0.3, 0.05);
            level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11852_, net.minecraft.sounds.SoundSource.NEUTRAL,
                    0.5f, 1.5f);
        }

        // Unregistered before the discard, so the leave event finds no context and does not queue
        // a pending removal.
        unregister(ctx);
        mob.m_146870_();

        MinecraftServer server = mob.m_20194_();
        if (server != null) {
            registry(server).m_77762_();
            refreshCatchers(server, record);
        }
        MinecraftForge.EVENT_BUS.post(new PartnerEvent.Recalled(record.id, mob));
    }

    /** Recalls by record: either the live entity, or just flags a stale "active" record as stored. */
    public static boolean recall(MinecraftServer server, PartnerRecord record) {
        PartnerContext ctx = LIVE.get(record.id);
        if (ctx != null) {
            recall(ctx);
            return true;
        }
        // A record flagged active with no live context (e.g. its entity is in an unloaded chunk)
        // is just flagged stored; if that entity loads later, the join handler cancels it because
        // the record is inactive.
        if (record.active) {
            record.active = false;
            record.liveUuid = null;
            record.liveDimension = null;
            registry(server).m_77762_();
            refreshCatchers(server, record);
            return true;
        }
        return false;
    }

    /** Main entry point from the catcher. */
    public static void toggleFromCatcher(ServerPlayer player, ItemStack stack) {
        // Handles a catcher use: checks the link, then recalls an active partner or summons a
        // stored one.
        MinecraftServer server = player.m_20194_();
        UUID id = CatcherData.partnerId(stack);
        PartnerRecord record = registry(server).get(id);

        // A catcher pointing at a deleted record is cleared so it stops referring to it.
        if (record == null) {
            CatcherData.clear(stack);
            message(player, Component.m_237115_("message.dralanor.link_missing").m_130940_(ChatFormatting.RED));
            return;
        }
        // CatcherData decides whether the catcher's link is still the current one for this record;
        // if not, the catcher is cleared.
        if (!CatcherData.isCurrentLink(stack, record)) {
            CatcherData.clear(stack);
            message(player, Component.m_237115_("message.dralanor.link_moved").m_130940_(ChatFormatting.RED));
            return;
        }
        if (!record.isOwnedBy(player.m_20148_())) {
            message(player, Component.m_237115_("message.dralanor.not_yours").m_130940_(ChatFormatting.RED));
            return;
        }

        // Partners in battle cannot be recalled; a record flagged active without a loaded entity
        // has no context and is simply flagged stored.
        if (record.active) {
            PartnerContext ctx = LIVE.get(record.id);
            if (ctx != null && ctx.inBattle()) {
                message(player, Component.m_237115_("message.dralanor.in_battle").m_130940_(ChatFormatting.RED));
                return;
            }
            recall(server, record);
            player.m_5661_(Component.m_237110_("message.dralanor.recalled", record.displayName()), true);
        } else {
            ServerLevel level = player.m_9236_();
            EntityType<?> type = record.entityTypeOrNull();
            // With an unknown type there is no box to test, so the player's position is used;
            // summon will then report MISSING_TYPE.
            Vec3 pos = type != null ? findSummonPos(level, player, type) : player.m_20182_();
            // Adding 180 degrees to the player's yaw makes the partner face the player.
            SummonResult result = summon(record, level, pos, player.m_146908_() + 180f, false);
            switch (result) {
                case SUMMONED -> player.m_5661_(Component.m_237110_("message.dralanor.summoned", record.displayName()), true);
                case INJURED -> message(player, Component.m_237110_("message.dralanor.injured_cannot_summon",
                        record.displayName()).m_130940_(ChatFormatting.RED));
                case LIMIT_REACHED -> message(player, Component.m_237110_("message.dralanor.limit",
                        DralanorConfig.SERVER.maxActivePartners.get()).m_130940_(ChatFormatting.RED));
                case MISSING_TYPE -> message(player, Component.m_237110_("message.dralanor.missing_type",
                        record.entityType.toString()).m_130940_(ChatFormatting.RED));
                default -> message(player, Component.m_237115_("message.dralanor.summon_failed")
                        .m_130940_(ChatFormatting.RED));
            }
        }
        // Runs after every outcome except the early returns above, so the catcher's cached display
        // matches the record.
        CatcherData.writeCache(stack, record);
    }

    /** Picks a clear, solid spot near the given entity to deploy a partner on. */
    public static Vec3 findSummonPos(ServerLevel level, LivingEntity near, EntityType<?> type) {
        // Uses only the horizontal part of the look direction, so looking up or down does not move
        // the spot vertically.
        Vec3 look = near.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_);
        // When the player looks straight up or down the horizontal vector is about zero length and
        // cannot be normalized, so +Z is used instead.
        if (horizontal.m_82556_() < 1e-4) horizontal = new Vec3(0, 0, 1);
        horizontal = horizontal.m_82541_();
        // Tries 2.5 blocks ahead first, then 1.5, then 3.5; at each, heights 0, +1, -1 and +2 from
        // the floored Y, up to 12 candidates, and the first match wins.
        double[] distances = {2.5, 1.5, 3.5};
        for (double dist : distances) {
            Vec3 base = near.m_20182_().m_82549_(horizontal.m_82490_(dist));
            for (int dy : new int[]{0, 1, -1, 2}) {
                Vec3 p = new Vec3(base.f_82479_, Math.floor(base.f_82480_) + dy, base.f_82481_);
                net.minecraft.world.phys.AABB box = type.m_20585_(p.f_82479_, p.f_82480_, p.f_82481_);
                // The block half a block under the candidate's feet: at y = 64.0, floor(63.5) =
                // 63, the block it would stand on.
                BlockPos below = new BlockPos(
                        (int) Math.floor(p.f_82479_), (int) Math.floor(p.f_82480_ - 0.5), (int) Math.floor(p.f_82481_));
                // A spot counts when the type's bounding box there is free of collisions and the
                // block below has a non-empty collision shape.
                if (level.m_45772_(box) && !level.m_8055_(below).m_60812_(level, below).m_83281_()) return p;
            }
        }
        // With no candidate found it falls back to the entity's own position.
        return near.m_20182_();
    }

    /**
     * Changes the command mode of a live partner, resets its current work and tells tracking
     * clients.
     */
    public static void setMode(PartnerContext ctx, CommandMode mode, @Nullable GlobalPos anchor) {
        PartnerRecord record = ctx.record;
        CommandMode old = record.mode;
        record.mode = mode;

        // Anchor modes and STAND store an anchor; without one given, the mob's current block in
        // its current dimension is used. Other modes leave the stored anchor as it is.
        if (mode.usesAnchor() || mode == CommandMode.STAND) {
            record.anchor = anchor != null ? anchor
                    : GlobalPos.m_122643_(ctx.mob.f_19853_.m_46472_(), ctx.mob.m_20183_());
        }
        // Every mode change drops the executor's state; a switch to ORDER comes with a new order
        // (stored just before), which starts afresh too, even for a partner already working.
        if (ctx.executorIfPresent() != null) ctx.executorIfPresent().reset();

        // Stops the current path so the old mode's movement does not continue under the new mode.
        ctx.mob.m_21573_().m_26573_();
        // STAND and ORDER clear the target; other modes keep it.
        if (mode == CommandMode.STAND || mode == CommandMode.ORDER) ctx.mob.m_6710_(null);

        MinecraftServer server = ctx.mob.m_20194_();
        if (server != null) {
            registry(server).m_77762_();
            refreshCatchers(server, record);
        }
        syncToTrackers(ctx);
        MinecraftForge.EVENT_BUS.post(new PartnerEvent.CommandChanged(record.id, ctx.mob, old, mode));
    }

    // ========================================================================================
    // Deletion / storage maintenance
    // ========================================================================================

    public static void release(MinecraftServer server, PartnerRecord record) {
        PartnerContext ctx = LIVE.get(record.id);
        if (ctx != null) {
            // The released flag makes the leave and death handlers ignore this context if they
            // still reach it.
            ctx.released = true;
            untag(ctx.mob);
            unregister(ctx);
            ctx.mob.m_6710_(null);
        }
        // Drops any pending removal so the next tick does not act on a deleted partner.
        PENDING.remove(record.id);
        registry(server).remove(record.id);
    }

    /** Clears a stored partner's injury and heals it to at least the given fraction of its max health. */
    public static void healStored(MinecraftServer server, PartnerRecord record, float fraction) {
        record.injured = false;
        // A record with no cached max health uses 20.
        float max = record.maxHealth > 0 ? record.maxHealth : 20f;
        float target = Math.max(1f, max * Math.min(1f, fraction));
        record.health = Math.max(record.health, target);
        // Health is also written into the snapshot so the next summon starts with it, and
        // ActiveEffects is removed so the effects saved in the snapshot are gone too.
        record.snapshot.m_128350_("Health", record.health);
        record.snapshot.m_128473_("ActiveEffects");
        registry(server).m_77762_();
        refreshCatchers(server, record);
    }

    // ========================================================================================
    // Forge events
    // ========================================================================================

    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Server side only; only mobs carrying a partner id are handled here.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof Mob mob)) return;
        UUID id = partnerIdOf(mob);
        if (id == null) return;

        MinecraftServer server = mob.m_20194_();
        if (server == null) return;
        PartnerRecord record = registry(server).get(id);
        // Cancels the join when the record is gone (released), is not active (recalled or fainted
        // while this copy was saved in a chunk), or names a different live UUID; so only one
        // entity per partner can be in the world.
        if (record == null || !record.active || (record.liveUuid != null && !record.liveUuid.equals(mob.m_20148_()))) {
            event.setCanceled(true);
            return;
        }
        // Joining again with the same instance needs no second registration.
        if (BY_ENTITY.containsKey(mob)) return; // already registered (re-add event)

        PartnerContext existing = LIVE.get(id);
        // A different instance already holds the context for this partner id.
        if (existing != null && existing.mob != mob) {
            // The same UUID means a reloaded or copied instance of the same entity, which is
            // adopted.
            if (existing.mob.m_20148_().equals(mob.m_20148_())) {
                // Same UUID as the context we hold: another instance of the same entity.
                // Adopt the new instance and retire the old one; its removal is ours.
                existing.handledRemoval = true;
                BY_ENTITY.remove(existing.mob);
            } else if (existing.mob.m_6084_()) {
                // Genuinely different entity while the real one lives — keep the record tracking
                // the live one so a later recall never stores this stranger's state.
                event.setCanceled(true);
                return;
            }
        }
        // The live UUID and dimension are refreshed, since a null live UUID with an active record
        // is accepted above.
        record.liveUuid = mob.m_20148_();
        record.liveDimension = mob.f_19853_.m_46472_();
        register(mob, record);
    }

    /**
     * Builds the context, puts it in both maps, applies compat hooks, AI goals, stats and target
     * rules; the maps are filled first so code run by those hooks can find the context.
     */
    private static PartnerContext register(Mob mob, PartnerRecord record) {
        PartnerContext ctx = new PartnerContext(mob, record, MobProfileManager.get(mob));
        LIVE.put(record.id, ctx);
        BY_ENTITY.put(mob, ctx);
        mob.m_21530_();
        boolean skipGoals = false;
        // Every matching adapter is told about the join; goal injection is skipped if any one of
        // them asks for it.
        for (PartnerCompat compat : DralanorAPI.compatFor(mob.m_6095_())) {
            compat.onPartnerJoined(mob, record.owner);
            skipGoals |= compat.skipGoalInjection(mob);
        }
        if (!skipGoals) PartnerAiInjector.inject(ctx);
        PartnerStats.apply(mob, record, ctx.profile);
        TargetRules.sanitize(ctx, true);
        return ctx;
    }

    /**
     * LIVE uses the two-argument remove, so a newer context for the same partner id is not removed
     * with this one.
     */
    private static void unregister(PartnerContext ctx) {
        BY_ENTITY.remove(ctx.mob);
        LIVE.remove(ctx.record.id, ctx);
        BattleManager.onPartnerRemoved(ctx);
    }

    /**
     * Sorts out why a registered partner left: unloading keeps it active, a change of dimension is
     * ignored, and any other reason is put in PENDING for the next tick.
     */
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        // The context is removed from both maps even when its removal was already handled, so no
        // map keeps a removed entity.
        PartnerContext ctx = BY_ENTITY.remove(event.getEntity());
        if (ctx == null) return;
        LIVE.remove(ctx.record.id, ctx);
        BattleManager.onPartnerRemoved(ctx);
        // Recall, knock-out and release already settled the record; nothing more is done here.
        if (ctx.handledRemoval || ctx.released) return;

        Entity.RemovalReason reason = event.getEntity().m_146911_();
        PartnerRecord record = ctx.record;
        MinecraftServer server = ctx.mob.m_20194_();
        // Without a removal reason or a server there is nothing to decide.
        if (reason == null || server == null) return;

        // A newer instance of this partner is the live entity now; the one leaving is stale.
        if (record.liveUuid != null && !record.liveUuid.equals(event.getEntity().m_20148_())) return;

        // Both unload reasons keep the record active and only refresh its snapshot and cache, so
        // the stored copy matches the one saved in the chunk.
        switch (reason) {
            case UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER -> {
                // Persistent anyway — keep it fresh, stay active.
                record.snapshot = snapshot(ctx.mob);
                updateCache(record, ctx.mob);
                registry(server).m_77762_();
            }
            case CHANGED_DIMENSION -> { /* entity stays alive; nothing to do */ }
            // KILLED sets the killed flag and DISCARDED the vanished flag; any other reason sets
            // neither, and finalizeRemoval then just stores the partner with a "returned" notice.
            default -> {
                // Removed while still in play — could be death, a conversion kill, a stray
                // /kill or /discard, or the mod despawning it. Wait one server tick to see
                // whether something revives it (conversion) before touching record state.
                record.snapshot = snapshot(ctx.mob);
                updateCache(record, ctx.mob);
                Mob mob = ctx.mob;
                // Level, position and yaw are saved so rescue can spawn the partner in the same
                // place, facing the same way.
                PENDING.put(record.id, new PendingRemoval(ctx,
                        reason == Entity.RemovalReason.KILLED, reason == Entity.RemovalReason.DISCARDED,
                        mob.f_19853_ instanceof ServerLevel sl ? sl : null, mob.m_20182_(), mob.m_146908_()));
            }
        }
    }

    /**
     * Carries the partner link over to the entity a partner converted into, keeping the record
     * active.
     */
    public static void onConversion(LivingConversionEvent.Post event) {
        if (!(event.getOutcome() instanceof Mob converted)) return;
        UUID id = partnerIdOf(event.getEntity());
        if (id == null) return;

        // Cancels the pending removal queued when the old entity left, so finalizeRemoval never
        // marks the converted partner as injured or stored.
        PENDING.remove(id); // the conversion revived it

        MinecraftServer server = converted.m_20194_();
        if (server == null) return;
        PartnerRecord record = registry(server).get(id);
        if (record == null) return;

        // The outcome is tagged here, whether or not the conversion copied the persistent data.
        tag(converted, id);
        record.entityType = EntityType.m_20613_(converted.m_6095_());
        record.active = true;
        record.liveUuid = converted.m_20148_();
        record.liveDimension = converted.f_19853_.m_46472_();
        updateCache(record, converted);
        // The join handler may already have registered the converted mob if it carried the tag;
        // the check avoids a second context.
        if (!BY_ENTITY.containsKey(converted)) register(converted, record);
        registry(server).m_77762_();
    }

    /**
     * Awards kill XP to a partner killer, then, for a partner victim, either releases it
     * (permanent death outside battle) or cancels the death and knocks it out.
     */
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.f_19853_.f_46443_) return;

        // Any death caused by a partner awards it kill XP — even if the victim is also a partner.
        PartnerContext killer = context(event.getSource().m_7639_());
        // A partner gets no XP for its own death.
        if (killer != null && killer.mob != victim) {
            PartnerStats.awardKillXp(killer, victim);
        }

        PartnerContext ctx = context(victim);
        // Released or already-handled contexts and unregistered entities are left to die normally.
        if (ctx == null || ctx.released || ctx.handledRemoval) return;
        MinecraftServer server = victim.m_20194_();
        if (server == null) return;

        // Permanent death applies only outside battle; release untags the mob and the death is not
        // cancelled, so it dies as an ordinary mob.
        if (DralanorConfig.SERVER.permanentDeath.get() && !ctx.inBattle()) {
            notifyOwner(server, ctx.record, Component.m_237110_("message.dralanor.died_forever",
                    ctx.record.displayName()).m_130940_(ChatFormatting.DARK_RED));
            release(server, ctx.record);
            return;
        }

        event.setCanceled(true);
        // Outside battle a faint always injures; in battle it injures only when battleFaintInjures
        // is on.
        boolean injure = !ctx.inBattle() || DralanorConfig.SERVER.battleFaintInjures.get();
        knockOut(ctx, injure);
    }

    /** Removes a dying partner safely: cancelled death -> harmless entity, stored as fainted/injured. */
    public static void knockOut(PartnerContext ctx, boolean injure) {
        Mob mob = ctx.mob;
        PartnerRecord record = ctx.record;
        // Health is set to 1 and fire, effects and target are cleared before the snapshot, so the
        // stored copy is not saved in a dying or burning state.
        mob.m_21153_(1f);
        mob.m_20095_();
        mob.m_21219_();
        mob.m_6710_(null);

        record.snapshot = snapshot(mob);
        updateCache(record, mob);
        record.injured = injure;
        // Overrides the health that updateCache just read, so an injured record shows 0.
        record.health = injure ? 0f : 1f;
        record.active = false;
        record.liveUuid = null;
        record.liveDimension = null;
        // The discard below then causes no pending removal; unregister has already emptied
        // BY_ENTITY for this mob.
        ctx.handledRemoval = true;

        if (mob.f_19853_ instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123759_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2, mob.m_20189_(),
                    20, 0.3, 0.4, 0.3, 0.02);
            level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12018_, net.minecraft.sounds.SoundSource.NEUTRAL,
                    0.8f, 0.6f);
        }
        unregister(ctx);
        mob.m_146870_();

        MinecraftServer server = mob.m_20194_();
        if (server != null) {
            registry(server).m_77762_();
            refreshCatchers(server, record);
            if (injure) {
                notifyOwner(server, record,
                        Component.m_237110_("message.dralanor.injured", record.displayName()).m_130940_(ChatFormatting.RED));
            }
        }
        MinecraftForge.EVENT_BUS.post(new PartnerEvent.Injured(record.id, mob));
    }

    // ========================================================================================
    // Periodic maintenance
    // ========================================================================================

    public static void tick(MinecraftServer server) {
        // Resolve pending removals first: a conversion has had its tick to revive the partner,
        // and a rescue puts the partner back.
        if (!PENDING.isEmpty()) {
            // Copies and clears first: settling a removal can summon, which fires entity events
            // that may add to PENDING, and those wait for the next tick instead of changing the
            // map during the loop.
            List<PendingRemoval> list = new ArrayList<>(PENDING.values());
            PENDING.clear();
            for (PendingRemoval p : list) finalizeRemoval(server, p);
        }

        if (LIVE.isEmpty()) return;
        // Autosave interval in ticks at 20 per second, e.g. 60 s gives 1200.
        int interval = DralanorConfig.SERVER.autosaveIntervalSeconds.get() * 20;
        long time = server.m_129921_();
        boolean dirty = false;

        // Iterates over a copy, so the loop is unaffected if a context is added or removed during
        // sanitize.
        for (PartnerContext ctx : new ArrayList<>(LIVE.values())) {
            // The full check runs on ticks where time plus the context's stagger is a multiple of
            // 5, so partners with different staggers are checked on different ticks.
            TargetRules.sanitize(ctx, (time + ctx.stagger) % 5L == 0);
        }
        for (PartnerContext ctx : LIVE.values()) {
            // Snapshots a partner when time plus seven times its stagger is a multiple of the
            // interval, which spreads autosaves of different partners across ticks.
            if ((time + ctx.stagger * 7L) % interval != 0L) continue;
            if (!ctx.valid()) continue;
            ctx.record.snapshot = snapshot(ctx.mob);
            updateCache(ctx.record, ctx.mob);
            dirty = true;
        }
        if (dirty) registry(server).m_77762_();
    }

    /**
     * Settles a partner that left while in play: it does nothing if the partner was released or
     * already respawned, otherwise it stores it and then rescues it or tells the owner.
     */
    private static void finalizeRemoval(MinecraftServer server, PendingRemoval p) {
        PartnerRecord record = p.ctx().record;
        // A released partner is gone from the registry; this path must not resurrect it.
        if (registry(server).get(record.id) == null) return;

        PartnerContext current = LIVE.get(record.id);
        // Another context whose mob is alive means a newer instance of the partner is in the
        // world, so this removal is ignored.
        if (current != null && current != p.ctx() && current.mob.m_6084_()) return; // already respawned

        // The record must be inactive before rescue, since summon returns ALREADY_ACTIVE for an
        // active record.
        record.active = false;
        record.liveUuid = null;
        record.liveDimension = null;

        // Only discarded partners are rescued; if rescue returns false the partner stays stored
        // and the generic message below is sent.
        if (p.vanished() && rescue(server, p)) return;

        // A kill leaves the partner injured at 0 health; any other removal is reported as a return
        // to storage.
        if (p.killed()) {
            record.injured = true;
            record.health = 0f;
            notifyOwner(server, record,
                    Component.m_237110_("message.dralanor.injured", record.displayName()).m_130940_(ChatFormatting.RED));
        } else {
            notifyOwner(server, record,
                    Component.m_237110_("message.dralanor.returned", record.displayName()).m_130940_(ChatFormatting.YELLOW));
        }
        registry(server).m_77762_();
        refreshCatchers(server, record);
    }

    /**
     * Puts a partner that vanished without dying back where it was. Returns {@code true} when it
     * handled the notification itself (put back, kept vanishing, or a monster left stored in
     * peaceful) and {@code false} when the generic line should be used.
     */
    private static boolean rescue(MinecraftServer server, PendingRemoval p) {
        // Uses the pending entry's level, position and yaw to spawn the partner again through
        // summon, ignoring injury.
        PartnerRecord record = p.ctx().record;
        ServerLevel level = p.level();
        // No level or the config option turned off means no rescue.
        if (level == null || !DralanorConfig.SERVER.preventPartnerDespawn.get()) return false;
        if (level.m_46791_() == Difficulty.PEACEFUL && p.ctx().mob instanceof Enemy) {
            // Monsters can't stay in peaceful: leave it stored.
            notifyOwner(server, record,
                    Component.m_237110_("message.dralanor.peaceful_return", record.displayName()).m_130940_(ChatFormatting.YELLOW));
            registry(server).m_77762_();
            refreshCatchers(server, record);
            return true;
        }

        // Circuit breaker: a partner that keeps vanishing isn't something reviving can fix —
        // stop intervening and leave it stored instead of looping.
        long now = server.m_129921_();
        // Each partner id keeps a queue of recent vanishing times, oldest first.
        ArrayDeque<Long> times = VANISHED.computeIfAbsent(record.id, k -> new ArrayDeque<>());
        while (!times.isEmpty() && now - times.peekFirst() > RESCUE_WINDOW_TICKS) times.pollFirst();
        times.addLast(now);
        // With a limit of 3 and a 600-tick window, vanishings at ticks 0, 100 and 200 trip it on
        // the third, so no spawn is tried; at 0 and 700 the first is dropped (700 > 600) and the
        // count stays at 1. Tripping clears the queue.
        if (times.size() >= RESCUE_LIMIT) {
            VANISHED.remove(record.id);
            notifyOwner(server, record,
                    Component.m_237110_("message.dralanor.keeps_vanishing", record.displayName())
                            .m_130940_(ChatFormatting.YELLOW));
            registry(server).m_77762_();
            refreshCatchers(server, record);
            return true;
        }

        BlockPos at = new BlockPos(p.pos());
        // Spawning into an unloaded chunk is not tried; the partner stays stored with the generic
        // message.
        if (!level.m_46749_(at)) return false; // chunk unloaded meanwhile
        // Any other summon result, e.g. LIMIT_REACHED when the owner is at the limit, falls back
        // to the generic message.
        SummonResult result = summon(record, level, p.pos(), p.yaw(), true);
        if (result != SummonResult.SUMMONED) return false;
        DralaNor.LOGGER.debug("[partner] {} vanished and was put back ({} in the last 30 s)",
                record.id, times.size());
        return true; // no notification: the partner never went away
    }

    /** Recalls followers when their owner logs out so nothing gets stranded out in the wild. */
    public static void onOwnerLogout(ServerPlayer player) {
        // Only FOLLOW-mode partners of this owner that are not in battle are recalled.
        if (!DralanorConfig.SERVER.recallFollowersOnLogout.get()) return;
        List<PartnerContext> toRecall = new ArrayList<>();
        for (PartnerContext ctx : LIVE.values()) {
            if (ctx.record.isOwnedBy(player.m_20148_()) && ctx.mode() == CommandMode.FOLLOW
                    && !ctx.inBattle()) toRecall.add(ctx);
        }
        // Collected first because recall removes entries from LIVE, which cannot change during the
        // loop above.
        toRecall.forEach(PartnerManager::recall);
    }

    /**
     * Takes a final snapshot of each valid live partner and flags the registry for saving once.
     */
    public static void onServerStopping(MinecraftServer server) {
        for (PartnerContext ctx : LIVE.values()) {
            if (!ctx.valid()) continue;
            ctx.record.snapshot = snapshot(ctx.mob);
            updateCache(ctx.record, ctx.mob);
        }
        registry(server).m_77762_();
    }

    /**
     * Empties every static map so no context, pending removal or vanishing count is carried into
     * the next server.
     */
    public static void clear() {
        LIVE.clear();
        BY_ENTITY.clear();
        PENDING.clear();
        VANISHED.clear();
    }

    // ========================================================================================
    // Sync / messaging / sweep
    // ========================================================================================

    /** Refreshes the owner's catchers for this partner, if the owner is an online player. */
    public static void refreshCatchers(MinecraftServer server, PartnerRecord record) {
        // Trainer-owned records and records with no owner are skipped.
        if (record.ownerKind != PartnerRecord.OwnerKind.PLAYER || record.owner == null) return;
        ServerPlayer player = server.m_6846_().m_11259_(record.owner);
        if (player != null) CatcherData.refreshAll(player, record);
    }

    /**
     * Sends the partner's sync packet to every client tracking the mob.
     */
    public static void syncToTrackers(PartnerContext ctx) {
        DralanorNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> ctx.mob),
                PartnerSyncPacket.of(ctx));
    }

    /**
     * Sends the same packet to one player only.
     */
    public static void syncTo(ServerPlayer player, PartnerContext ctx) {
        DralanorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), PartnerSyncPacket.of(ctx));
    }

    /**
     * Chat prefix put before every message sent through message.
     */
    public static MutableComponent prefix() {
        return Component.m_237113_("[Dralanor] ").m_130940_(ChatFormatting.DARK_AQUA);
    }

    public static void message(Player player, Component text) {
        player.m_213846_(prefix().m_7220_(text));
    }

    /**
     * Sends only to a player owner who is online; otherwise nothing is sent.
     */
    public static void notifyOwner(MinecraftServer server, PartnerRecord record, Component text) {
        if (record.ownerKind != PartnerRecord.OwnerKind.PLAYER || record.owner == null) return;
        ServerPlayer player = server.m_6846_().m_11259_(record.owner);
        if (player != null) message(player, text);
    }

    /** Evicts contexts whose entity has been removed from the lookup maps. */
    public static void sweep() {
        // Uses the iterator's remove so entries can be dropped during the loop.
        Iterator<Map.Entry<Entity, PartnerContext>> it = BY_ENTITY.entrySet().iterator();
        while (it.hasNext()) {
            PartnerContext ctx = it.next().getValue();
            // An entity counts as removed here without any leave handling, so no pending removal
            // is queued; LIVE is pruned only if it still maps to this context.
            if (ctx.mob.m_213877_()) {
                it.remove();
                LIVE.remove(ctx.record.id, ctx);
            }
        }
    }
}
