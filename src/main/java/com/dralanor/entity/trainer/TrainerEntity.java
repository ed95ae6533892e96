/*
 * A trainer mob that keeps a team of partner mobs, trades with players, and runs chores around an
 * optional home base. On spawn it picks a faction, name, gear, catcher count and starter team;
 * structure spawns defer the team to their first AI tick. Partner data lives in a server-wide
 * PartnerRegistry looked up on each use, while the entity holds only partner UUIDs. The AI tick
 * staggers its chores by tick count: base workers, catcher crafting, base defense, a hostile
 * watch, healing one stored partner and reacting to attackers. When the trainer is removed or
 * prepared for capture, its partners are released, and all of its state round-trips through fixed
 * NBT keys.
 */
package com.dralanor.entity.trainer;

import com.dralanor.battle.BattleManager;
import com.dralanor.battle.Reputation;
import com.dralanor.capture.CatcherTier;
import com.dralanor.config.DralanorConfig;
import com.dralanor.job.JobKind;
import com.dralanor.job.Orders;
import com.dralanor.job.WorldAccess;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.partner.PartnerRegistry;
import com.dralanor.profile.MobProfile;
import com.dralanor.registry.DralanorTags;
import com.dralanor.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * Combines a pathfinding mob with the Merchant interface, so the same entity is both a fighter
 * with partners and a trade partner whose offers are built lazily per faction.
 */
public class TrainerEntity extends PathfinderMob implements Merchant {
    /**
     * Faction, skin variant and battle flag are synced values so the client side can read them;
     * faction is stored as the enum ordinal.
     */
    private static final EntityDataAccessor<Integer> DATA_FACTION =
            SynchedEntityData.m_135353_(TrainerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_SLIM =
            SynchedEntityData.m_135353_(TrainerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_BATTLING =
            SynchedEntityData.m_135353_(TrainerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * First names for makeName; one is picked uniformly at random and appended to the faction's
     * display name.
     */
    private static final String[] NAMES = {
            "Sam", "Robin", "Kai", "Jordan", "Riley", "Casey", "Morgan", "Quinn", "Avery",
            "Rowan", "Sage", "Remy", "Jules", "Emery", "Finley", "Harper", "Indigo", "Kit",
            "Lane", "Milo", "Nova", "Pip", "Reese", "Skye", "Tate", "Vale", "Wren", "Ash",
            "Brook", "Cleo"};

    /**
     * UUIDs of this trainer's partners, in join order; healthyPartners, releaseWeakest and
     * healOnePartner walk them in this order, so earlier entries are served first.
     */
    final List<UUID> partners = new ArrayList<>();
    /**
     * Spare catchers; spawn sets 6 to 12, craftCatchers adds one at a time up to 10, refundCatcher
     * adds one back.
     */
    int catchers;
    /**
     * Base position; null means the trainer roams, may despawn, and skips worker,
     * crafting-from-storage and base-defense logic.
     */
    @Nullable
    BlockPos home;
    /**
     * Base build state, package-visible and saved with the entity; settleAt resets it.
     */
    int stage;
    int buildIndex;
    @Nullable
    BlockPos stageOrigin;
    long nextUpgradeAt;
    /**
     * Counted down once per AI tick until 0; watchForHostiles sets it to 0 to let the capture goal
     * act at once.
     */
    int captureCooldown = 200;
    @Nullable
    Mob captureTarget;

    private int wins;
    private int losses;
    private int calmTicks;
    /**
     * Starts far in the past so the first defense check passes its 60- or 100-tick gap: at tick 0,
     * 0 - (-1000) = 1000.
     */
    private int lastDefenseTick = -1000;
    @Nullable
    private TrainerFaction presetFaction;
    /**
     * Set for structure spawns so the starter team is built on the first AI tick, when a
     * ServerLevel is at hand.
     */
    private boolean teamPending;

    /**
     * The player currently in the trade screen; a second player is sent to greet while this is
     * set.
     */
    @Nullable
    private Player tradingPlayer;
    @Nullable
    private MerchantOffers offers;
    /**
     * Game day of the last restock; -1 makes the first server tick that sees built offers reset
     * them, since the computed day is never -1 there.
     */
    private long restockDay = -1;

    public TrainerEntity(EntityType<? extends TrainerEntity> type, Level level) {
        super(type, level);
        this.m_21553_(false);
        // Only a GroundPathNavigation gets the flag set; other navigation types are left
        // untouched.
        if (this.m_21573_() instanceof GroundPathNavigation nav) {
            nav.m_26477_(true);
        }
    }

    /**
     * Base attribute values shared by every trainer; factions differ only in gear, team and
     * trades, not in these numbers.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22284_, 2.0D);
    }

    @Override
    protected void m_8097_() {
        // Registers the synced values with defaults: faction id 0, not slim, not battling, until
        // the spawn or load code overwrites them.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_FACTION, 0);
        this.f_19804_.m_135372_(DATA_SLIM, false);
        this.f_19804_.m_135372_(DATA_BATTLING, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence when goals compete; avoiding, battle and trade stances
        // share priority 1 and outrank capture, melee, base building and wandering.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<>(this, Mob.class, 7.0F, 1.0D, 1.3D,
                this::shouldBackAway));
        this.f_21345_.m_25352_(1, new TrainerGoals.BattleStance(this));
        this.f_21345_.m_25352_(1, new TrainerGoals.TradeStance(this));
        this.f_21345_.m_25352_(2, createCaptureGoal());
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(4, new TrainerGoals.BuildBase(this));
        this.f_21345_.m_25352_(5, new TrainerGoals.ReturnHome(this));
        this.f_21345_.m_25352_(5, new OpenDoorGoal(this, true));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // The target selector only reacts to being hurt; watchForHostiles sets targets directly
        // for threats that have not attacked yet.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }

    /**
     * Overridable hook; the false passed here matches isObsessed() returning false in this class.
     */
    protected Goal createCaptureGoal() {
        return new TrainerGoals.CaptureWild(this, false);
    }

    public boolean isObsessed() {
        return false;
    }

    /**
     * Partners, other trainers and dead mobs are never fled from; creepers always are; other Enemy
     * mobs only once health drops below 35% of max, e.g. below 10.5 of 30.
     */
    private boolean shouldBackAway(LivingEntity e) {
        if (PartnerManager.isPartner(e) || e instanceof TrainerEntity || !e.m_6084_()) return false;
        if (e instanceof Creeper) return true;
        return e instanceof Enemy && this.m_21223_() < this.m_21233_() * 0.35F;
    }

    // ---- data accessors

    public TrainerFaction faction() {
        return TrainerFaction.byId(this.f_19804_.m_135370_(DATA_FACTION));
    }

    public void setFaction(TrainerFaction faction) {
        this.f_19804_.m_135381_(DATA_FACTION, faction.ordinal());
    }

    public boolean isSlim() {
        return this.f_19804_.m_135370_(DATA_SLIM);
    }

    public boolean isBattling() {
        return this.f_19804_.m_135370_(DATA_BATTLING);
    }

    public void setBattling(boolean battling) {
        this.f_19804_.m_135381_(DATA_BATTLING, battling);
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the team itself.
     */
    public List<UUID> partnerIds() {
        return this.partners;
    }

    @Nullable
    public Mob captureTarget() {
        return this.captureTarget;
    }

    public int catchers() {
        return catchers;
    }

    public void refundCatcher() {
        catchers++;
    }

    /**
     * Team budget is the faction's own limit plus extra slots from server config, or plus 2 before
     * that config is loaded; e.g. a faction limit of 3 gives 5.
     */
    public int maxTeam() {
        int extra = DralanorConfig.serverLoaded()
                ? DralanorConfig.SERVER.trainerExtraTeamSlots.get() : 2;
        return this.faction().maxPartners() + extra;
    }

    /** Level of the weakest team member that wasn't stolen; 0 if there is none. */
    public int weakestLevel() {
        PartnerRegistry registry = registry();
        if (registry == null) return 0;
        // MAX_VALUE is a sentinel for no eligible partner; it is mapped to 0 below, which also
        // covers a missing registry.
        int lowest = Integer.MAX_VALUE;
        for (UUID id : this.partners) {
            PartnerRecord r = registry.get(id);
            if (r != null && r.stolenFrom == null) lowest = Math.min(lowest, r.level);
        }
        return lowest == Integer.MAX_VALUE ? 0 : lowest;
    }

    public void recordWin() {
        wins++;
    }

    public int wins() {
        return wins;
    }

    public int losses() {
        return losses;
    }

    public void recordLoss() {
        losses++;
    }

    @Nullable
    private PartnerRegistry registry() {
        MinecraftServer server = this.m_20194_();
        return server == null ? null : PartnerManager.registry(server);
    }

    public List<PartnerRecord> healthyPartners() {
        // Ids with no registry record and injured partners are left out; order follows the
        // partners list.
        List<PartnerRecord> out = new ArrayList<>();
        PartnerRegistry registry = registry();
        if (registry == null) return out;
        for (UUID id : this.partners) {
            PartnerRecord r = registry.get(id);
            if (r != null && !r.injured) out.add(r);
        }
        return out;
    }

    // ---- spawn / capture / loss

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData data,
                                  @Nullable CompoundTag tag) {
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, tag);
        // A faction set through presetFaction wins; otherwise one is picked at random using this
        // level's dimension key.
        TrainerFaction faction = this.presetFaction != null ? this.presetFaction
                : TrainerFaction.pick(this.f_19796_, level.m_6018_().m_46472_());
        this.setFaction(faction);
        this.f_19804_.m_135381_(DATA_SLIM, this.f_19796_.m_188499_());
        this.m_6593_(makeName(faction));
        equipGear(faction);
        // nextInt(7) yields 0 to 6, so a new trainer starts with 6 to 12 catchers.
        this.catchers = 6 + this.f_19796_.m_188503_(7);
        if (reason == MobSpawnType.STRUCTURE) {
            // structure spawns build their team on the first AI tick instead
            this.teamPending = true;
        } else {
            // Other spawn reasons build the team right away.
            createStarterTeam(level.m_6018_(), faction);
        }
        return result;
    }

    protected Component makeName(TrainerFaction faction) {
        // Empty component, then faction name, a space and a random first name, all styled with the
        // faction color.
        return Component.m_237119_()
                .m_7220_(faction.displayName())
                .m_130946_(" " + NAMES[this.f_19796_.m_188503_(NAMES.length)])
                .m_130940_(faction.color());
    }

    protected void equipGear(TrainerFaction faction) {
        // Defaults are a faction-dyed chest piece, a basic hand item and an empty head slot;
        // faction cases replace some of these.
        ItemStack chest = dyed(Items.f_42408_, faction.armorColor());
        ItemStack hand = new ItemStack(Items.f_42420_);
        ItemStack head = ItemStack.f_41583_;
        switch (faction) {
            case WILDERNESS_TAMER -> {
                hand = new ItemStack(Items.f_42428_);
                head = dyed(Items.f_42407_, faction.armorColor());
            }
            case ENGINEER -> {
                hand = new ItemStack(Items.f_42385_);
                head = new ItemStack(Items.f_42468_);
            }
            case MERCHANT -> hand = new ItemStack(Items.f_42616_);
            case ELITE -> {
                chest = new ItemStack(Items.f_42469_);
                hand = new ItemStack(Items.f_42383_);
                head = dyed(Items.f_42407_, faction.armorColor());
            }
            case CHAMPION -> {
                chest = new ItemStack(Items.f_42473_);
                hand = new ItemStack(Items.f_42388_);
                head = new ItemStack(Items.f_42476_);
            }
            case OBSESSED -> {
                hand = new ItemStack(ModItems.catcher(CatcherTier.NETHERITE));
                // The obsessed faction uses a fixed head dye rather than its armorColor.
                head = dyed(Items.f_42407_, 0x2EE6C8);
            }
            default -> {
            }
        }
        this.m_8061_(EquipmentSlot.CHEST, chest);
        this.m_8061_(EquipmentSlot.MAINHAND, hand);
        this.m_8061_(EquipmentSlot.HEAD, head);
        // equipment never drops
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.m_21409_(slot, 0.0F);
        }
    }

    /**
     * Only dyeable items receive the color; anything else comes back as a plain stack.
     */
    protected static ItemStack dyed(Item item, int color) {
        ItemStack stack = new ItemStack(item);
        if (item instanceof DyeableLeatherItem dyeable) {
            dyeable.m_41115_(stack, color);
        }
        return stack;
    }

    /** Pick faction-appropriate starters and enroll them as caught partners. */
    private void createStarterTeam(ServerLevel level, TrainerFaction faction) {
        // With an empty pool no team is made, leaving the trainer with zero partners.
        List<EntityType<?>> pool = starterPool(faction);
        if (pool.isEmpty()) return;
        int count = starterTeamSize(faction);
        // Stops at the rolled count or the faction's own partner limit, not maxTeam, so spawned
        // teams never use the extra config slots.
        for (int i = 0; i < count && this.partners.size() < faction.maxPartners(); i++) {
            EntityType<?> type = pool.get(this.f_19796_.m_188503_(pool.size()));
            Entity created = type.m_20615_(level);
            // Types that do not create a Mob are skipped but still use up one of the rolled
            // attempts.
            if (!(created instanceof Mob mob)) continue;
            // The fresh mob is placed at the trainer with a random yaw before becoming a partner
            // record.
            mob.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    this.f_19796_.m_188501_() * 360.0F, 0.0F);
            PartnerRecord record = PartnerManager.createFromFresh(
                    level.m_7654_(), mob, this, teamTier(faction), starterLevel(faction));
            this.partners.add(record.id);
        }
    }

    protected int starterTeamSize(TrainerFaction faction) {
        // 1 + nextInt(max(1, limit/2 + 1)); e.g. a limit of 4 gives nextInt(3) and a size of 1 to
        // 3, and a limit of 0 still rolls 1 but the loop cap stops at 0.
        return 1 + this.f_19796_.m_188503_(Math.max(1, faction.maxPartners() / 2 + 1));
    }

    protected int starterLevel(TrainerFaction faction) {
        return faction.randomLevel(this.f_19796_);
    }

    protected CatcherTier teamTier(TrainerFaction faction) {
        return faction.catcherTier();
    }

    protected List<EntityType<?>> starterPool(TrainerFaction faction) {
        List<EntityType<?>> pool = new ArrayList<>();
        // The faction's starter tag is used when it has entries; the hard-coded lists below apply
        // only when the tag manager is null or the tag is empty.
        ITagManager<EntityType<?>> tags = ForgeRegistries.ENTITY_TYPES.tags();
        if (tags != null) {
            tags.getTag(DralanorTags.trainerStarters(faction.id())).forEach(pool::add);
        }
        if (!pool.isEmpty()) return pool;
        // The switch expression has no default, so it has to name every faction constant.
        return switch (faction) {
            case WILDERNESS_TAMER -> List.of(EntityType.f_20499_, EntityType.f_20452_, EntityType.f_20505_,
                    EntityType.f_20514_, EntityType.f_147035_);
            case ENGINEER -> List.of(EntityType.f_20460_, EntityType.f_20528_,
                    EntityType.f_20550_);
            case MERCHANT ->
                    List.of(EntityType.f_20466_, EntityType.f_20457_, EntityType.f_20560_, EntityType.f_20553_);
            case ELITE -> List.of(EntityType.f_20524_, EntityType.f_20558_, EntityType.f_20566_,
                    EntityType.f_20551_, EntityType.f_20493_);
            case CHAMPION -> List.of(EntityType.f_20518_, EntityType.f_20568_,
                    EntityType.f_20497_, EntityType.f_20460_, EntityType.f_20551_);
            case OBSESSED -> List.of(EntityType.f_20553_, EntityType.f_20452_, EntityType.f_20507_,
                    EntityType.f_20508_, EntityType.f_20517_, EntityType.f_217012_);
            case ROOKIE -> List.of(EntityType.f_20555_, EntityType.f_20517_, EntityType.f_20501_,
                    EntityType.f_20479_, EntityType.f_20510_);
            case GRUNT -> List.of(EntityType.f_20501_, EntityType.f_20479_, EntityType.f_20499_);
        };
    }

    /**
     * Takes effect only if set before the spawn finalization above runs, since that is the only
     * reader.
     */
    public void presetFaction(TrainerFaction faction) {
        this.presetFaction = faction;
    }

    /** Found a base at the given position. */
    public void settleAt(BlockPos pos, long gameTime) {
        // Resets the build state: stage 0, build origin at home, and the next upgrade one interval
        // ahead, 12000 ticks by default; e.g. game time 5000 gives 17000.
        this.home = pos.m_7949_();
        this.stage = 0;
        this.buildIndex = 100000;
        this.stageOrigin = this.home;
        int interval = DralanorConfig.serverLoaded()
                ? DralanorConfig.SERVER.trainerBaseUpgradeInterval.get() : 12000;
        this.nextUpgradeAt = gameTime + interval;
        this.m_21530_();
    }

    // ---- interaction

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // A trainer that is itself someone's partner ignores interaction so the owner's handling
        // can take over.
        if (PartnerManager.isPartner(this)) return InteractionResult.PASS;
        // The client just reports success; the real handling below runs on the server, which is
        // why the cast to ServerPlayer holds.
        if (this.f_19853_.f_46443_) return InteractionResult.SUCCESS;
        ServerPlayer serverPlayer = (ServerPlayer) player;
        // A held battle token always starts a challenge before any trade or greeting is
        // considered.
        if (player.m_21120_(hand).m_150930_(ModItems.BATTLE_TOKEN.get())) {
            BattleManager.offerChallenge(serverPlayer, this);
            return InteractionResult.CONSUME;
        }
        // Calling m_6616_ here builds the offers on first use; factions with no trades fall
        // through to greet.
        if (!player.m_36341_() && !this.isBattling() && tradingPlayer == null
                && !this.m_6616_().isEmpty()) {
            this.m_7189_(player);
            // Opens the trade screen with the trainer's display name and level 1.
            this.m_45301_(player, this.m_5446_(), 1);
        } else {
            greet(serverPlayer);
        }
        return InteractionResult.CONSUME;
    }

    private void greet(ServerPlayer player) {
        TrainerFaction faction = this.faction();
        // Level range of the team: lo and hi start at opposite extremes and narrow over each
        // record found.
        int lo = Integer.MAX_VALUE, hi = 0;
        PartnerRegistry registry = registry();
        if (registry != null) {
            for (UUID id : this.partners) {
                PartnerRecord r = registry.get(id);
                if (r == null) continue;
                lo = Math.min(lo, r.level);
                hi = Math.max(hi, r.level);
            }
        }
        Component name = this.m_5446_();
        // Three messages in order: the faction greeting, a team summary (size, level range, wins,
        // losses, the player's reputation with this faction) and a challenge hint.
        player.m_213846_(Component.m_237119_().m_7220_(name).m_130946_(": ")
                .m_7220_(Component.m_237115_("trainer.dralanor.greet." + faction.id())));
        player.m_213846_(Component.m_237110_("trainer.dralanor.team",
                this.partners.size(),
                this.partners.isEmpty() ? "-" : (lo + "-" + hi),
                wins, losses, Reputation.get(player, faction)));
        player.m_213846_(Component.m_237115_("trainer.dralanor.challenge_hint"));
    }

    public void onCaptured(PartnerRecord record) {
        // The new id is added before the size check, so it counts toward the budget and is then
        // passed as the one to keep.
        this.partners.add(record.id);
        if (this.f_19853_ instanceof ServerLevel level) {
            // Particles and overflow handling only run on the server.
            level.m_8767_(ParticleTypes.f_123748_,
                    this.m_20185_(), this.m_20186_() + 2.1D, this.m_20189_(), 6, 0.3D, 0.2D, 0.3D, 0.0D);
            if (this.partners.size() > maxTeam()) {
                releaseWeakest(level, record.id);
            }
        }
    }

    /** Over the team budget: the weakest other partner goes free. */
    private void releaseWeakest(ServerLevel level, UUID keep) {
        PartnerRegistry registry = registry();
        if (registry == null) return;
        PartnerRecord weakest = null;
        // The newly caught partner and stolen partners are never chosen; with equal levels the
        // earlier entry wins because the test is strictly less.
        for (UUID id : this.partners) {
            PartnerRecord r = registry.get(id);
            if (r == null || r.id.equals(keep) || r.stolenFrom != null) continue;
            if (weakest == null || r.level < weakest.level) weakest = r;
        }
        if (weakest == null) return;
        this.partners.remove(weakest.id);
        // An inactive partner is summoned next to the trainer first, so it is in the world when
        // freed.
        if (!weakest.active) {
            PartnerManager.summon(weakest, level,
                    this.m_20182_(), this.m_146908_(), true);
        }
        PartnerManager.release(level.m_7654_(), weakest);
    }

    // ---- life

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // A trainer serving as a partner skips all trainer chores.
        if (PartnerManager.isPartner(this)) return;
        if (this.teamPending && this.f_19853_ instanceof ServerLevel serverLevel) {
            this.teamPending = false;
            createStarterTeam(serverLevel, this.faction());
        }
        if (this.captureCooldown > 0) this.captureCooldown--;

        if (this.f_19853_ instanceof ServerLevel serverLevel) {
            // Adding the entity id spreads trainers across the 1200-tick cycle; e.g. id 7 at tick
            // 1193 gives phase 0 and runs workers, and at tick 1793 phase 600 runs crafting.
            int phase = (this.f_19797_ + this.m_19879_()) % 1200;
            if (phase == 0) manageWorkers(serverLevel);
            if (phase == 600) craftCatchers(serverLevel);
            // Base defense is checked every 40 ticks and the roaming watch once a second at tick
            // remainder 7, skipped while battling.
            if (this.f_19797_ % 40 == 0) defendBase(serverLevel);
            if (this.f_19797_ % 20 == 7 && !this.isBattling()) watchForHostiles(serverLevel);
            // The day number is the level time divided by 24000; on each change every offer is
            // reset through m_45372_.
            long day = serverLevel.m_46468_() / 24000L;
            if (this.offers != null && day != this.restockDay) {
                this.restockDay = day;
                this.offers.forEach(MerchantOffer::m_45372_);
            }
        }

        // periodic upkeep of the team
        if (this.f_19797_ % 3000 == 1500) healOnePartner();

        // Reactive defense and the calm counter pause while a battle runs.
        if (!this.isBattling()) tickDefense();
    }

    // ---- trading

    @Override
    public void m_7189_(@Nullable Player player) {
        this.tradingPlayer = player;
    }

    @Nullable
    @Override
    public Player m_7962_() {
        return this.tradingPlayer;
    }

    @Override
    public MerchantOffers m_6616_() {
        if (this.offers == null) this.offers = buildOffers();
        return this.offers;
    }

    /**
     * Offers pushed from outside are ignored; the list always comes from buildOffers or saved
     * data.
     */
    @Override
    public void m_6255_(MerchantOffers offers) {
    }

    @Override
    public void m_6996_(MerchantOffer offer) {
        // Updates the used offer through m_45374_ and plays the same sound m_7596_ returns.
        offer.m_45374_();
        this.m_5496_(SoundEvents.f_12509_, 0.8F, 1.1F);
    }

    @Override
    public void m_7713_(ItemStack stack) {
    }

    @Override
    public int m_7809_() {
        // No merchant experience is kept: the xp getter returns 0, the setter ignores input and
        // m_7826_ reports false.
        return 0;
    }

    @Override
    public void m_6621_(int xp) {
    }

    @Override
    public boolean m_7826_() {
        return false;
    }

    @Override
    public SoundEvent m_7596_() {
        return SoundEvents.f_12509_;
    }

    @Override
    public boolean m_183595_() {
        // Reports the client flag of the level this trainer is in.
        return this.f_19853_.f_46443_;
    }

    private static MerchantOffer offer(int emeralds,
                                       ItemStack result, int uses) {
        // Price is the emeralds count of one fixed item, with xp 0 and price multiplier 0.05; uses
        // caps trades before a restock.
        return new MerchantOffer(
                new ItemStack(Items.f_42616_, emeralds), result, uses, 0, 0.05F);
    }

    private MerchantOffers buildOffers() {
        MerchantOffers list = new MerchantOffers();
        // Factions without a case, such as GRUNT and OBSESSED, get an empty list, so interacting
        // only greets.
        switch (this.faction()) {
            case MERCHANT -> {
                list.add(offer(1, new ItemStack(ModItems.catcher(CatcherTier.BASIC), 4), 12));
                list.add(offer(4, new ItemStack(ModItems.catcher(CatcherTier.IRON)), 6));
                list.add(offer(9, new ItemStack(ModItems.catcher(CatcherTier.GOLD)), 4));
                list.add(offer(2, new ItemStack(ModItems.HEALING_GEL.get(), 3), 12));
                list.add(offer(6, new ItemStack(ModItems.REVIVAL_SERUM.get()), 6));
                list.add(offer(2, new ItemStack(ModItems.BATTLE_TOKEN.get(), 2), 8));
                list.add(offer(3, new ItemStack(ModItems.CAPTURE_CORE.get(), 2), 8));
                list.add(offer(12, new ItemStack(ModItems.TRAINING_MANUAL.get()), 3));
            }
            case ENGINEER -> {
                list.add(offer(3, new ItemStack(ModItems.CAPTURE_CORE.get(), 2), 8));
                list.add(offer(10, new ItemStack(ModItems.COMMAND_TABLET.get()), 2));
            }
            case WILDERNESS_TAMER -> {
                list.add(offer(1, new ItemStack(ModItems.catcher(CatcherTier.WOOD), 2), 8));
                list.add(offer(1, new ItemStack(ModItems.CATCHER_FRAGMENT.get(), 4), 8));
            }
            case ELITE -> list.add(offer(24, new ItemStack(ModItems.catcher(CatcherTier.DIAMOND)), 2));
            case CHAMPION -> list.add(offer(48, new ItemStack(ModItems.catcher(CatcherTier.NETHERITE)), 1));
            case ROOKIE -> list.add(offer(2, new ItemStack(ModItems.HEALING_GEL.get(), 2), 6));
            default -> {
            }
        }
        return list;
    }

    // ---- base work

    @Nullable
    private BlockPos baseStorage(ServerLevel level) {
        if (this.home == null) return null;
        // Scans a 13 by 6 by 13 box around home, x and z from -6 to +6 and y from -2 to +3, and
        // returns the first position that has an item handler.
        for (BlockPos p : BlockPos.m_121940_(home.m_7918_(-6, -2, -6), home.m_7918_(6, 3, 6))) {
            if (WorldAccess.handlerAt(level, p) != null) return p.m_7949_();
        }
        return null;
    }

    /**
     * The job partners take at the base depends on faction, with GATHER_FUEL as the fallback.
     */
    private JobKind baseJob() {
        return switch (this.faction()) {
            case MERCHANT -> JobKind.CHOP;
            case ENGINEER -> JobKind.MINE;
            case WILDERNESS_TAMER, ROOKIE -> JobKind.HARVEST;
            default -> JobKind.GATHER_FUEL;
        };
    }

    private void manageWorkers(ServerLevel level) {
        if (this.home == null || this.isBattling()) return;
        // The 1024 limit is a squared distance, so workers are only managed within 32 blocks of
        // home.
        if (this.m_20275_(home.m_123341_(), home.m_123342_(), home.m_123343_()) > 1024) return;
        PartnerRegistry registry = registry();
        if (registry == null) return;
        // anyone already on a job?
        for (UUID id : this.partners) {
            PartnerRecord r = registry.get(id);
            if (r != null && r.active && r.mode == CommandMode.ORDER && r.order != null) return;
        }
        BlockPos storage = baseStorage(level);
        if (storage == null) return;
        JobKind job = baseJob();
        // At most one partner is put to work per call; it returns after the first success.
        for (PartnerRecord r : healthyPartners()) {
            if (r.active) continue;
            // Set to STAND before summoning; switched to ORDER only once an order exists.
            r.mode = CommandMode.STAND;
            Vec3 pos = Vec3.m_82539_(home);
            if (PartnerManager.summon(r, level, pos, this.m_146908_(), false)
                    != PartnerManager.SummonResult.SUMMONED) continue;
            PartnerContext ctx = PartnerManager.live(r.id);
            if (ctx == null) continue;
            // only goal-driven partners can take orders
            Orders.Result result = ctx.driver == MobProfile.AiDriver.GOAL
                    ? Orders.create(ctx, job, job.defaultTarget(), 16, 14, this.home, storage, storage)
                    : null;
            // A summoned partner that cannot take the order is recalled so it does not linger, and
            // the next healthy partner is tried.
            if (result == null || result.order() == null) {
                PartnerManager.recall(ctx);
                continue;
            }
            r.order = result.order();
            PartnerManager.setMode(ctx, CommandMode.ORDER, null);
            // The arm swing is the visible cue that a worker was sent.
            this.m_6674_(InteractionHand.MAIN_HAND);
            return;
        }
    }

    private void craftCatchers(ServerLevel level) {
        // Crafting stops at 10 catchers, below the 12 a spawn can roll.
        if (this.catchers >= 10) return;
        BlockPos storage = baseStorage(level);
        IItemHandler handler =
                storage == null ? null : WorldAccess.handlerAt(level, storage);
        if (handler != null) {
            // pay out of base stockpiles: 2 ingots, or 4 planks, cobblestone or logs
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack s = handler.getStackInSlot(slot);
                int cost = 0;
                if (s.m_204117_(Tags.Items.INGOTS)) cost = 2;
                else if (s.m_204117_(ItemTags.f_13182_)
                        || s.m_204117_(Tags.Items.COBBLESTONE)
                        || s.m_204117_(ItemTags.f_13160_)) cost = 4;
                if (cost > 0 && s.m_41613_() >= cost) {
                    handler.extractItem(slot, cost, false);
                    this.catchers++;
                    this.m_6674_(InteractionHand.MAIN_HAND);
                    return;
                }
            }
            // no affordable materials: craft nothing
            return;
        }
        // A trainer with no storage near home, or no home, makes a catcher for free each cycle.
        this.catchers++;
    }

    /** Enemies in or near the base draw out the partners. */
    private void defendBase(ServerLevel level) {
        if (this.home == null || this.isBattling()) return;
        // Like manageWorkers, base defense only works within 32 blocks of home.
        if (this.m_20275_(home.m_123341_(), home.m_123342_(), home.m_123343_()) > 1024) return;
        // Looks 16 blocks sideways and 6 up and down around the home block for live Enemy mobs
        // that are not partners.
        List<Mob> threats = level.m_6443_(Mob.class,
                new AABB(home).m_82377_(16, 6, 16),
                m -> m instanceof Enemy && m.m_6084_()
                        && !PartnerManager.isPartner(m));
        // Defenders go out at most once per 100 ticks, and at the first threat in the list, not
        // the nearest.
        if (threats.isEmpty() || this.f_19797_ - this.lastDefenseTick <= 100) return;
        this.lastDefenseTick = this.f_19797_;
        deployDefenders(threats.get(0));
    }

    /** Roaming watch: capture the nearest hostile if possible, otherwise send partners and fight it. */
    private void watchForHostiles(ServerLevel level) {
        if (this.faction() == TrainerFaction.GRUNT) return;
        // The config value is read directly here, unlike maxTeam and settleAt, which check
        // serverLoaded first.
        if (!DralanorConfig.SERVER.trainersFightHostiles.get()) return;
        // Picks the nearest qualifying hostile within 14 blocks sideways and 5 up or down.
        Mob threat = level.m_6443_(Mob.class,
                        this.m_20191_().m_82377_(14, 5, 14),
                        this::isHostileThreat)
                .stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        // A mob already targeted for capture is left to the capture goal.
        if (threat == null || threat == this.captureTarget) return;
        // Counts as under attack only if the threat targets this trainer and health is below 60%
        // of max, e.g. under 18 of 30.
        boolean underAttack = threat.m_5448_() == this && this.m_21223_() < this.m_21233_() * 0.6F;
        // Capture is preferred when not under attack and the trainer is obsessed or still has
        // catchers.
        if (!underAttack && (this.isObsessed() || this.catchers > 0)
                && TrainerGoals.CaptureWild.isCaptureCandidate(this, threat, this.isObsessed())) {
            this.captureCooldown = 0; // the goal system takes it from here
            return;
        }
        // Roaming deployments have a shorter 60-tick gap than base and reactive defense.
        if (this.f_19797_ - this.lastDefenseTick > 60) {
            this.lastDefenseTick = this.f_19797_;
            deployDefenders(threat);
        }
        // The trainer only attacks a threat itself if it is not a creeper, health is at least 40%
        // of max, it has no target yet, and the threat is within 10 blocks, the squared distance
        // 100.
        boolean scared = threat instanceof Creeper || this.m_21223_() < this.m_21233_() * 0.4F;
        if (!scared && this.m_5448_() == null && this.m_20280_(threat) < 100) {
            this.m_6710_(threat);
        }
    }

    private boolean isHostileThreat(Mob m) {
        return m instanceof Enemy && m.m_6084_() && !(m instanceof TrainerEntity)
                && !PartnerManager.isPartner(m)
                && (m.m_5448_() == this || this.m_20280_(m) < 100)
                && this.m_142582_(m);
    }

    /** Send partners at a recent attacker; recall them once it's been quiet. */
    private void tickDefense() {
        LivingEntity attacker = this.m_21188_();
        // An attacker counts for 100 ticks after the m_21213_ timestamp while it is alive.
        boolean underAttack = attacker != null && attacker.m_6084_()
                && this.f_19797_ - this.m_21213_() < 100;
        if (underAttack) {
            this.calmTicks = 0;
            // Attackers the trainer means to catch are not fought by partners.
            if (attacker == this.captureTarget) return;
            if (this.isObsessed() && attacker instanceof Mob m
                    && TrainerGoals.CaptureWild.isCaptureCandidate(this, m, true)) return;
            if (this.f_19797_ - this.lastDefenseTick > 100) {
                this.lastDefenseTick = this.f_19797_;
                deployDefenders(attacker);
            }
        } else {
            this.calmTicks++;
            // Recall starts after more than 600 calm ticks and repeats every 100: first at 700,
            // then 800 and so on until attacked again.
            if (this.calmTicks > 600 && this.calmTicks % 100 == 0) {
                recallDefenders();
            }
        }
    }

    /** Who steps in when this trainer gets into trouble. */
    protected List<PartnerRecord> defenderOrder() {
        return healthyPartners();
    }

    protected void deployDefenders(LivingEntity attacker) {
        if (!(this.f_19853_ instanceof ServerLevel level)) return;
        int deployed = 0;
        for (PartnerRecord record : defenderOrder()) {
            // At most two partners count as deployed per call.
            if (deployed >= 2) break;
            // An active partner is retargeted and counted even when its live context is missing.
            if (record.active) {
                PartnerContext ctx = PartnerManager.live(record.id);
                if (ctx != null) ctx.mob.m_6710_(attacker);
                deployed++;
                continue;
            }
            // An inactive partner is summoned within one block of the trainer in x and z, set to
            // follow; a failed summon does not count toward the two.
            record.mode = CommandMode.FOLLOW;
            Vec3 pos = this.m_20182_().m_82520_(
                    this.f_19796_.m_188500_() * 2 - 1, 0, this.f_19796_.m_188500_() * 2 - 1);
            if (PartnerManager.summon(record, level, pos, this.m_146908_(), false)
                    == PartnerManager.SummonResult.SUMMONED) {
                this.m_6674_(InteractionHand.MAIN_HAND);
                PartnerContext ctx = PartnerManager.live(record.id);
                if (ctx != null) ctx.mob.m_6710_(attacker);
                deployed++;
            }
        }
    }

    private void recallDefenders() {
        MinecraftServer server = this.m_20194_();
        PartnerRegistry registry = registry();
        if (server == null || registry == null) return;
        for (UUID id : this.partners) {
            PartnerRecord r = registry.get(id);
            // Partners working an order stay out; everyone else active is called back.
            if (r != null && r.active && (r.mode != CommandMode.ORDER || r.order == null)) {
                PartnerManager.recall(server, r);
            }
        }
    }

    /**
     * Unlike recallDefenders, this recalls every active partner, including workers.
     */
    public void recallAll() {
        MinecraftServer server = this.m_20194_();
        PartnerRegistry registry = registry();
        if (server == null || registry == null) return;
        for (UUID id : this.partners) {
            PartnerRecord r = registry.get(id);
            if (r != null && r.active) PartnerManager.recall(server, r);
        }
    }

    private void healOnePartner() {
        MinecraftServer server = this.m_20194_();
        PartnerRegistry registry = registry();
        if (server == null || registry == null) return;
        for (UUID id : this.partners) {
            PartnerRecord r = registry.get(id);
            // Heals only the first injured partner found, by 1.0, then stops.
            if (r == null || !r.injured) continue;
            PartnerManager.healStored(server, r, 1.0F);
            return;
        }
    }

    /** Recall and free the whole team. */
    public void prepareForCapture(LivingEntity captor) {
        // Recall runs before release so partners that are out are pulled in first.
        recallAll();
        releasePartners();
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        super.m_142687_(reason);
        // Runs on the server only, and only for removal reasons that pass the m_146965_ check.
        if (!this.f_19853_.f_46443_ && reason.m_146965_()) releasePartners();
    }

    private void releasePartners() {
        MinecraftServer server = this.m_20194_();
        PartnerRegistry registry = registry();
        if (server == null || registry == null) return;
        // BattleManager is told before partners are freed; the early return above skips this when
        // no server or registry exists.
        BattleManager.onTrainerGone(this);
        for (UUID id : this.partners) {
            PartnerRecord r = registry.get(id);
            if (r != null) PartnerManager.release(server, r);
        }
        // Clearing the list makes a second call free nobody.
        this.partners.clear();
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        super.m_7472_(source, looting, hitByPlayer);
        // Half the time a battle token drops.
        if (this.f_19796_.m_188501_() < 0.5F) {
            this.m_19983_(new ItemStack(ModItems.BATTLE_TOKEN.get()));
        }
        // A catcher of the faction's tier drops with 35% chance if any are left; the catcher count
        // itself is not lowered.
        if (this.catchers > 0 && this.f_19796_.m_188501_() < 0.35F) {
            this.m_19983_(new ItemStack(ModItems.catcher(this.faction().catcherTier())));
        }
    }

    @Override
    public boolean m_6785_(double distanceSq) {
        // only trainers without a base and outside a battle may despawn
        return this.home == null && !this.isBattling();
    }

    @Override
    public boolean m_21532_() {
        // Having a home counts as a reason to be kept, on top of the parent's rule.
        return this.home != null || super.m_21532_();
    }

    // ---- save

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Faction is saved as its ordinal and read back through byId.
        tag.m_128405_("Faction", this.faction().ordinal());
        tag.m_128379_("Slim", this.isSlim());
        ListTag list = new ListTag();
        for (UUID id : this.partners) list.add(NbtUtils.m_129226_(id));
        tag.m_128365_("Partners", list);
        tag.m_128405_("Catchers", this.catchers);
        if (this.home != null) tag.m_128365_("Home", NbtUtils.m_129224_(this.home));
        if (this.stageOrigin != null) tag.m_128365_("StageOrigin", NbtUtils.m_129224_(this.stageOrigin));
        tag.m_128405_("Stage", this.stage);
        tag.m_128405_("BuildIndex", this.buildIndex);
        tag.m_128356_("NextUpgrade", this.nextUpgradeAt);
        tag.m_128405_("Wins", this.wins);
        tag.m_128405_("Losses", this.losses);
        tag.m_128379_("TeamPending", this.teamPending);
        // Offers are saved only if they were built; otherwise they are built again on the next
        // trade.
        if (this.offers != null) tag.m_128365_("Offers", this.offers.m_45388_());
        // The restock day is saved so a reload in the same day does not reset offers again.
        tag.m_128356_("RestockDay", this.restockDay);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.setFaction(TrainerFaction.byId(tag.m_128451_("Faction")));
        this.f_19804_.m_135381_(DATA_SLIM, tag.m_128471_("Slim"));
        // Clears the list first so loading into an existing entity does not duplicate partners.
        this.partners.clear();
        // 11 = int-array tags, the stored UUID form
        for (Tag t : tag.m_128437_("Partners", 11)) {
            this.partners.add(NbtUtils.m_129233_(t));
        }
        // Missing numeric keys load as 0, so absent catchers, stage or wins start from zero.
        this.catchers = tag.m_128451_("Catchers");
        this.home = tag.m_128441_("Home") ? NbtUtils.m_129239_(tag.m_128469_("Home")) : null;
        this.stageOrigin = tag.m_128441_("StageOrigin")
                ? NbtUtils.m_129239_(tag.m_128469_("StageOrigin")) : null;
        this.stage = tag.m_128451_("Stage");
        this.buildIndex = tag.m_128451_("BuildIndex");
        this.nextUpgradeAt = tag.m_128454_("NextUpgrade");
        this.wins = tag.m_128451_("Wins");
        this.losses = tag.m_128451_("Losses");
        this.teamPending = tag.m_128471_("TeamPending");
        // Without saved offers the field keeps its current value, so a fresh entity builds them
        // lazily.
        if (tag.m_128441_("Offers")) this.offers = new MerchantOffers(tag.m_128469_("Offers"));
        this.restockDay = tag.m_128454_("RestockDay");
    }
}
