/*
 * Runs player-versus-trainer battles on the server in three stages. offerChallenge records a
 * time-limited offer and sends clickable size choices; start checks that offer and summons up to
 * three partners per side facing each other; tick judges each running battle on every call until
 * end settles the rewards. Shared state lives in four static maps: battles by id, the same battles
 * indexed by player id and by trainer id, and pending offers by player id. end removes a battle
 * from all three battle maps, and a second call on an ended battle does nothing. The event hooks
 * end battles when the trainer is gone or the player logs out.
 */
package com.dralanor.battle;

import com.dralanor.ai.MovementHelper;
import com.dralanor.block.BattleArenaBlock;
import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.partner.PartnerRegistry;
import com.dralanor.partner.PartnerStats;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side battle director. Owns the {@link Battle} objects, the challenge-offer table, and
 * every outcome consequence. Participants are referenced by partner id.
 */
public final class BattleManager {
    /**
     * The side that won; DRAW is also used when a battle is cancelled.
     */
    private enum Outcome { PLAYER, TRAINER, DRAW }

    /**
     * expiresAt is in the same level-time units that start compares it against.
     */
    private record Offer(UUID trainer, long expiresAt) {}

    /**
     * All running battles by Battle.id; tick walks this map.
     */
    private static final Map<Integer, Battle> BATTLES = new HashMap<>();
    /**
     * Index by player id, used to refuse a second battle and to end a battle on logout.
     */
    private static final Map<UUID, Battle> BY_PLAYER = new HashMap<>();
    /**
     * Index by trainer id, used by onTrainerGone and opponentOf.
     */
    private static final Map<UUID, Battle> BY_TRAINER = new HashMap<>();
    /**
     * At most one pending offer per player; a newer offer replaces the older one.
     */
    private static final Map<UUID, Offer> OFFERS = new HashMap<>();
    /**
     * Increments once per started battle; clear does not reset it.
     */
    private static int nextId = 1;

    /**
     * Ring radius used by keepInRing when the battle is not on an arena block, which uses 16
     * instead.
     */
    private static final double FIELD_RADIUS = 24.0;

    private BattleManager() {}

    // ==================================================================== offers

    public static void offerChallenge(ServerPlayer player, TrainerEntity trainer) {
        // A player can be in only one battle at a time.
        if (BY_PLAYER.containsKey(player.m_20148_())) {
            PartnerManager.message(player, Component.m_237115_("battle.dralanor.already").m_130940_(ChatFormatting.RED));
            return;
        }
        if (trainer.isBattling()) {
            PartnerManager.message(player, Component.m_237115_("battle.dralanor.busy").m_130940_(ChatFormatting.RED));
            return;
        }
        TrainerFaction faction = trainer.faction();
        int needBadges = DralanorConfig.SERVER.championBadgeRequirement.get();
        // Champions need needBadges trainer badges, counted across every inventory slot; players
        // for whom m_7500_ holds skip this check.
        if (faction == TrainerFaction.CHAMPION && !player.m_7500_()
                && count(player.m_150109_(), ModItems.TRAINER_BADGE.get()) < needBadges) {
            PartnerManager.message(player, Component.m_237110_("battle.dralanor.need_badges", needBadges)
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // A trainer with no healthy partners sends its resting line straight to the player instead
        // of through PartnerManager.message.
        int theirs = trainer.healthyPartners().size();
        if (theirs == 0) {
            player.m_213846_(Component.m_237119_().m_7220_(trainer.m_5446_()).m_130946_(": ")
                    .m_7220_(Component.m_237115_("battle.dralanor.trainer_resting")));
            return;
        }
        int mine = eligibleCatchers(player).size();
        if (mine == 0) {
            PartnerManager.message(player, Component.m_237115_("battle.dralanor.no_partners")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // Buttons go from 1 up to the smallest of 3 and both sides' counts; for example, a trainer
        // with 2 partners and a player with 5 gets 1v1 and 2v2.
        int max = Math.min(3, Math.min(theirs, mine));
        // The offer lasts 20 * 60 = 1200 level ticks, which is one minute at the 20-per-second
        // rate that tick assumes.
        OFFERS.put(player.m_20148_(), new Offer(trainer.m_20148_(), player.f_19853_.m_46467_() + 20L * 60));

        MutableComponent line = Component.m_237119_().m_7220_(trainer.m_5446_()).m_130946_(": ")
                .m_7220_(Component.m_237115_("battle.dralanor.offer"));
        for (int i = 1; i <= max; i++) {
            // Copied into a fresh local because the style lambda below can only capture an
            // effectively final value.
            int size = i;
            // The command carries the trainer id and size back into start.
            String cmd = "/dralanor battle start " + trainer.m_20148_() + " " + size;
            line.m_130946_(" ").m_7220_(Component.m_237113_("[" + size + "v" + size + "]").m_130938_(style -> style
                    .m_131140_(ChatFormatting.GOLD).m_131136_(true)
                    .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, cmd))
                    .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                            Component.m_237110_("battle.dralanor.hover", size)))));
        }
        player.m_213846_(line);
    }

    /** One catcher per eligible partner, in inventory order. */
    static List<ItemStack> eligibleCatchers(ServerPlayer player) {
        // Walks the main inventory list. A stack is skipped if it has no partner id, if its id was
        // already taken by an earlier stack, if the record is unknown, not owned by this player,
        // active or injured, or if the stack is not the record's current link.
        List<ItemStack> out = new ArrayList<>();
        PartnerRegistry registry = PartnerManager.registry(player.m_20194_());
        Set<UUID> seen = new LinkedHashSet<>();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack stack = inv.f_35974_.get(i);
            UUID id = CatcherData.partnerId(stack);
            if (id == null || seen.contains(id)) continue;
            PartnerRecord r = registry.get(id);
            if (r == null || !r.isOwnedBy(player.m_20148_()) || r.active || r.injured) continue;
            if (!CatcherData.isCurrentLink(stack, r)) continue;
            seen.add(id);
            out.add(stack);
        }
        return out;
    }

    // ==================================================================== start

    public static void start(ServerPlayer player, UUID trainerId, int requestedSize) {
        // The offer is removed before it is checked, so a failed start uses it up and the player
        // must ask for a new challenge.
        Offer offer = OFFERS.remove(player.m_20148_());
        if (offer == null || !offer.trainer().equals(trainerId)
                || player.f_19853_.m_46467_() > offer.expiresAt()) {
            PartnerManager.message(player, Component.m_237115_("battle.dralanor.no_offer")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        ServerLevel level = player.m_9236_();
        Entity entity = level.m_8791_(trainerId);
        if (!(entity instanceof TrainerEntity trainer) || !trainer.m_6084_() || trainer.isBattling()
                || player.m_20280_(trainer) > 24.0 * 24.0) {
            PartnerManager.message(player, Component.m_237115_("battle.dralanor.no_offer")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        List<ItemStack> catchers = eligibleCatchers(player);
        List<PartnerRecord> theirs = trainer.healthyPartners();
        // The request is clamped to 1..3 and then capped by both sides; for example, a request of
        // 5 with 2 catchers and 3 trainer partners gives min(3, 2) = 2.
        int size = Math.min(Mth.m_14045_(requestedSize, 1, 3), Math.min(catchers.size(), theirs.size()));
        if (size <= 0) {
            PartnerManager.message(player, Component.m_237115_("battle.dralanor.no_partners")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // The player's side will be summoned, so it must fit under the active-partner cap.
        MinecraftServer server = player.m_20194_();
        // The whole player side counts against the cap before anything is summoned.
        if (PartnerManager.activeCount(server, player.m_20148_()) + size
                > DralanorConfig.SERVER.maxActivePartners.get()) {
            PartnerManager.message(player, Component.m_237115_("battle.dralanor.too_many_out")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // The token is taken only after every other check has passed, so a rejected start costs
        // nothing.
        if (!player.m_7500_() && !consume(player.m_150109_(), ModItems.BATTLE_TOKEN.get())) {
            PartnerManager.message(player, Component.m_237115_("battle.dralanor.need_token")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // The trainer's partners are recalled so that its battle partners are summoned fresh
        // below.
        trainer.recallAll();
        Vec3 playerPos = player.m_20182_();
        Vec3 trainerPos = trainer.m_20182_();
        // Horizontal direction from player to trainer; if the two are at the same spot it falls
        // back to +x so that it can still be normalized.
        Vec3 dir = new Vec3(trainerPos.f_82479_ - playerPos.f_82479_, 0, trainerPos.f_82481_ - playerPos.f_82481_);
        if (dir.m_82556_() < 1.0E-4) dir = new Vec3(1, 0, 0);
        dir = dir.m_82541_();
        Vec3 mid = playerPos.m_82549_(trainerPos).m_82490_(0.5);
        BlockPos arena = BattleArenaBlock.find(level, player.m_20183_(), ModBlocks.BATTLE_ARENA.get());
        // An arena block nearby overrides both the center, moving it to the block above the arena,
        // and the facing, taken from the arena's facing property.
        if (arena != null) {
            mid = Vec3.m_82539_(arena.m_7494_());
            dir = Vec3.m_82528_(level.m_8055_(arena).m_61143_(BattleArenaBlock.f_54117_).m_122436_());
        }
        // Horizontal perpendicular of dir, used to spread partners side by side.
        Vec3 perp = new Vec3(-dir.f_82481_, 0, dir.f_82479_);

        // Registered in every map before summoning, so that the cancellation path through end
        // below can remove these entries and clear the trainer's battling flag.
        Battle battle = new Battle(nextId++, level, player.m_20148_(), trainer, size, new BlockPos(mid));
        battle.arena = arena != null;
        BATTLES.put(battle.id, battle);
        BY_PLAYER.put(player.m_20148_(), battle);
        BY_TRAINER.put(trainer.m_20148_(), battle);
        trainer.setBattling(true);

        // Player partners face along dir toward the trainer; trainer partners face the opposite
        // way.
        float playerYaw = yaw(dir);
        float trainerYaw = yaw(dir.m_82548_());
        PartnerRegistry registry = PartnerManager.registry(server);
        for (int i = 0; i < size; i++) {
            // Offsets center the row on mid; size 3 gives -2.5, 0 and 2.5, and size 2 gives -1.25
            // and 1.25.
            double spread = (i - (size - 1) / 2.0) * 2.5;
            // Each side stands 4 blocks from mid toward its owner, snapped to a floor by ground.
            Vec3 mySpot = ground(level, mid.m_82546_(dir.m_82490_(4)).m_82549_(perp.m_82490_(spread)));
            Vec3 theirSpot = ground(level, mid.m_82549_(dir.m_82490_(4)).m_82549_(perp.m_82490_(spread)));
            ItemStack stack = catchers.get(i);
            PartnerRecord mine = registry.get(CatcherData.partnerId(stack));
            enter(battle, battle.playerSide, mine, level, mySpot, playerYaw);
            // The catcher is updated after the summon so that it reflects the record's new state.
            if (mine != null) CatcherData.writeCache(stack, mine);
            enter(battle, battle.trainerSide, theirs.get(i), level, theirSpot, trainerYaw);
        }
        // If every summon on a side failed, the battle ends as a draw, and the draw branch of end
        // gives back one token.
        if (battle.playerSide.isEmpty() || battle.trainerSide.isEmpty()) {
            end(battle, Outcome.DRAW, "battle.dralanor.cancelled");
            return;
        }
        level.m_5594_(null, battle.center, SoundEvents.f_11699_, SoundSource.PLAYERS, 1.2F, 0.9F);
        PartnerManager.message(player, Component.m_237110_("battle.dralanor.start", size, size, trainer.m_5446_())
                .m_130940_(ChatFormatting.GOLD));
    }

    /** Summons one partner onto the field and assigns it to the given side. */
    private static void enter(Battle battle, Set<UUID> side, @Nullable PartnerRecord record,
                              ServerLevel level, Vec3 pos, float yaw) {
        // A null record, a failed summon or a missing live context each leave the partner out, so
        // a side can end up smaller than size.
        if (record == null) return;
        if (PartnerManager.summon(record, level, pos, yaw, false) != PartnerManager.SummonResult.SUMMONED) return;
        PartnerContext ctx = PartnerManager.live(record.id);
        if (ctx == null) return;
        ctx.setBattle(battle);
        ctx.mob.m_6710_(null);
        side.add(record.id);
        PartnerManager.syncToTrackers(ctx);
    }

    /** Finds a spot with two free blocks above a solid floor, scanning from two above to four below the point. */
    private static Vec3 ground(ServerLevel level, Vec3 pos) {
        BlockPos base = new BlockPos(pos);
        // The first match from the top wins; for example, a free spot two blocks above the point
        // beats one at the point itself.
        for (int dy = 2; dy >= -4; dy--) {
            BlockPos candidate = base.m_6630_(dy);
            if (level.m_8055_(candidate).m_60812_(level, candidate).m_83281_()
                    && level.m_8055_(candidate.m_7494_()).m_60812_(level, candidate.m_7494_()).m_83281_()
                    && !level.m_8055_(candidate.m_7495_()).m_60812_(level, candidate.m_7495_()).m_83281_()) {
                // Centers x and z on the block and keeps the block's y as the standing height.
                return new Vec3(candidate.m_123341_() + 0.5, candidate.m_123342_(), candidate.m_123343_() + 0.5);
            }
        }
        return pos;
    }

    private static float yaw(Vec3 dir) {
        // Converts the angle from m_14136_ of the z and x components from radians to degrees, then
        // shifts it by 90.
        return (float) (Mth.m_14136_(dir.f_82481_, dir.f_82479_) * (180.0 / Math.PI)) - 90.0F;
    }

    // ==================================================================== tick

    public static void tick(MinecraftServer server) {
        if (BATTLES.isEmpty()) return;
        int maxDist = DralanorConfig.SERVER.battleMaxDistance.get();
        // The timeout in seconds is converted to tick calls, counting 20 per second.
        int timeout = DralanorConfig.SERVER.battleTimeoutSeconds.get() * 20;
        // Iterates over a copy because end removes battles from BATTLES during the loop.
        for (Battle battle : new ArrayList<>(BATTLES.values())) {
            battle.ticks++;
            ServerPlayer player = server.m_6846_().m_11259_(battle.playerId);
            // Forfeit to the trainer if the player is offline, in another level, or farther than
            // maxDist from the center; this applies even during the grace period.
            if (player == null || player.f_19853_ != battle.level
                    || player.m_20238_(Vec3.m_82512_(battle.center)) > (double) maxDist * maxDist) {
                end(battle, Outcome.TRAINER, "battle.dralanor.forfeit");
                continue;
            }
            // A trainer that is no longer valid cancels the battle as a draw.
            if (!battle.trainer.m_6084_() || battle.trainer.m_213877_()) {
                end(battle, Outcome.DRAW, "battle.dralanor.cancelled");
                continue;
            }
            if (battle.ticks < 20) continue; // one-second grace period before the battle is judged
            // Strays are pulled back once every 20 calls.
            if (battle.ticks % 20 == 0) keepInRing(battle);

            int mine = battle.alive(battle.playerSide);
            int theirs = battle.alive(battle.trainerSide);
            if (mine == 0 || theirs == 0) {
                // The side with partners left wins, and if both are empty the result is a draw;
                // for example, 1 against 0 gives PLAYER.
                end(battle, mine > 0 ? Outcome.PLAYER : theirs > 0 ? Outcome.TRAINER : Outcome.DRAW, null);
            } else if (battle.ticks > timeout) {
                double playerScore = battle.healthScore(battle.playerSide);
                double trainerScore = battle.healthScore(battle.trainerSide);
                // At timeout a side needs a health score more than 0.05 higher to win; 0.62
                // against 0.60 is a draw.
                end(battle, playerScore > trainerScore + 0.05 ? Outcome.PLAYER
                        : trainerScore > playerScore + 0.05 ? Outcome.TRAINER : Outcome.DRAW, "battle.dralanor.timeout");
            }
        }
    }

    /** Teleports participants that strayed outside the ring back near its center. */
    private static void keepInRing(Battle battle) {
        // The squared block distance to the center is compared with the squared ring, and only
        // contexts still bound to this battle are moved.
        double ring = battle.arena ? 16.0 : FIELD_RADIUS;
        List<UUID> everyone = new ArrayList<>(battle.playerSide);
        everyone.addAll(battle.trainerSide);
        for (UUID id : everyone) {
            PartnerContext ctx = PartnerManager.live(id);
            if (ctx == null || ctx.battle() != battle) continue;
            if (ctx.mob.m_20183_().m_123331_(battle.center) > ring * ring) {
                MovementHelper.teleportNear(ctx.mob, battle.center, 2, 5);
            }
        }
    }

    private static void end(Battle battle, Outcome outcome, @Nullable String reasonKey) {
        // Repeated calls return here, so rewards and recalls happen once per battle.
        if (battle.state == Battle.State.ENDED) return;
        battle.state = Battle.State.ENDED;
        BATTLES.remove(battle.id);
        // The two-argument remove drops the entry only if it still maps to this battle.
        BY_PLAYER.remove(battle.playerId, battle);
        BY_TRAINER.remove(battle.trainer.m_20148_(), battle);
        battle.trainer.setBattling(false);

        MinecraftServer server = battle.level.m_7654_();
        PartnerRegistry registry = PartnerManager.registry(server);
        // Each side's average level is taken before the recall and feeds the XP that the opposing
        // side earns.
        double trainerAvg = averageLevel(registry, battle.trainerSide);
        double playerAvg = averageLevel(registry, battle.playerSide);

        List<UUID> everyone = new ArrayList<>(battle.playerSide);
        everyone.addAll(battle.trainerSide);
        // Only partners still bound to this battle are unbound and recalled.
        for (UUID id : everyone) {
            PartnerContext ctx = PartnerManager.live(id);
            if (ctx == null || ctx.battle() != battle) continue;
            ctx.setBattle(null);
            PartnerManager.recall(ctx);
        }

        ServerPlayer player = server.m_6846_().m_11259_(battle.playerId);
        TrainerFaction faction = battle.trainer.faction();
        // The base reward multiplier is scaled again by the arena multiplier when the battle is on
        // an arena.
        double mult = DralanorConfig.SERVER.battleRewardMultiplier.get()
                * (battle.arena ? DralanorConfig.SERVER.arenaRewardMultiplier.get() : 1.0);

        if (player != null && reasonKey != null) {
            PartnerManager.message(player, Component.m_237115_(reasonKey).m_130940_(ChatFormatting.YELLOW));
        }
        switch (outcome) {
            case PLAYER -> {
                battle.trainer.recordLoss();
                for (UUID id : battle.playerSide) {
                    PartnerRecord partner = registry.get(id);
                    // Each player partner gets 30 + 10 × the trainer side's average level; an
                    // average of 5 gives 80.
                    if (partner != null) PartnerStats.addXp(server, partner, null, 30 + 10 * trainerAvg);
                }
                if (player != null) {
                    // The count is round(emeraldReward × size × mult) with a minimum of 1; a
                    // reward of 4, size 2 and mult 1.5 give 12.
                    give(player, new ItemStack(Items.f_42616_,
                            Math.max(1, (int) Math.round(faction.emeraldReward() * battle.size * mult))));
                    give(player, new ItemStack(ModItems.BATTLE_TOKEN.get(), 2));
                    give(player, new ItemStack(ModItems.HEALING_GEL.get()));
                    // The catcher drop threshold grows with mult.
                    if (player.m_217043_().m_188501_() < 0.35f * mult) {
                        give(player, new ItemStack(ModItems.catcher(faction.catcherTier())));
                    }
                    // Only ELITE and CHAMPION give badges, which are what offerChallenge counts
                    // for champion challenges.
                    if (faction == TrainerFaction.ELITE || faction == TrainerFaction.CHAMPION) {
                        give(player, new ItemStack(ModItems.TRAINER_BADGE.get()));
                    }
                    // Reputation gain scales with battle size.
                    Reputation.add(player, faction, faction.reputationGain() * battle.size);
                    player.f_19853_.m_5594_(null, player.m_20183_(), SoundEvents.f_12496_,
                            SoundSource.PLAYERS, 0.8F, 1.0F);
                    PartnerManager.message(player, Component.m_237110_("battle.dralanor.won", battle.trainer.m_5446_())
                            .m_130940_(ChatFormatting.GREEN));
                }
            }
            case TRAINER -> {
                battle.trainer.recordWin();
                for (UUID id : battle.trainerSide) {
                    PartnerRecord partner = registry.get(id);
                    // Each trainer partner gets 20 + 5 × the player side's average level.
                    if (partner != null) PartnerStats.addXp(server, partner, null, 20 + 5 * playerAvg);
                }
                if (player != null) {
                    // The loss is half the gain using integer division, at least 1; a gain of 5
                    // costs 2, and a gain of 1 costs 1.
                    Reputation.add(player, faction, -Math.max(1, faction.reputationGain() / 2));
                    PartnerManager.message(player, Component.m_237110_("battle.dralanor.lost", battle.trainer.m_5446_())
                            .m_130940_(ChatFormatting.RED));
                }
            }
            default -> {
                if (player != null) {
                    // A draw returns the single token that start consumed.
                    give(player, new ItemStack(ModItems.BATTLE_TOKEN.get()));
                    PartnerManager.message(player, Component.m_237115_("battle.dralanor.draw").m_130940_(ChatFormatting.GRAY));
                }
            }
        }
        // Refresh the player's catchers with the partners' post-battle state.
        if (player != null) {
            for (UUID id : battle.playerSide) {
                PartnerRecord partner = registry.get(id);
                // Runs after the XP awards so that the catchers show the updated records.
                if (partner != null) CatcherData.refreshAll(player, partner);
            }
        }
    }

    private static double averageLevel(PartnerRegistry registry, Set<UUID> side) {
        int sum = 0, n = 0;
        for (UUID id : side) {
            PartnerRecord partner = registry.get(id);
            if (partner != null) { sum += partner.level; n++; }
        }
        // An empty side counts as level 1, which avoids dividing by zero; levels 4 and 7 average
        // to 5.5.
        return n == 0 ? 1 : (double) sum / n;
    }

    // ==================================================================== events

    public static void onPartnerRemoved(PartnerContext ctx) {
        // Losses are detected by the alive() check in tick().
    }

    /**
     * A trainer that disappears mid-battle ends the battle as a draw.
     */
    public static void onTrainerGone(TrainerEntity trainer) {
        Battle battle = BY_TRAINER.get(trainer.m_20148_());
        if (battle != null) end(battle, Outcome.DRAW, "battle.dralanor.cancelled");
    }

    public static void onLogout(ServerPlayer player) {
        // A logout drops any pending offer and forfeits any running battle to the trainer.
        OFFERS.remove(player.m_20148_());
        Battle battle = BY_PLAYER.get(player.m_20148_());
        if (battle != null) end(battle, Outcome.TRAINER, "battle.dralanor.forfeit");
    }

    /** The player the trainer is battling, or null. */
    @Nullable
    public static LivingEntity opponentOf(TrainerEntity trainer) {
        Battle battle = BY_TRAINER.get(trainer.m_20148_());
        if (battle == null) return null;
        // Returns null when the player is offline.
        return battle.level.m_7654_().m_6846_().m_11259_(battle.playerId);
    }

    /**
     * Drops every battle and offer without passing them through end, so no recalls, rewards or
     * trainer flag changes happen.
     */
    public static void clear() {
        BATTLES.clear();
        BY_PLAYER.clear();
        BY_TRAINER.clear();
        OFFERS.clear();
    }

    // ==================================================================== helpers

    private static void give(ServerPlayer player, ItemStack stack) {
        // Whatever cannot be inserted is handed to m_36176_ instead.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    private static int count(Inventory inv, Item item) {
        int n = 0;
        // Sums the stack counts of matching items across every slot.
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(item)) n += inv.m_8020_(i).m_41613_();
        return n;
    }

    private static boolean consume(Inventory inv, Item item) {
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            // Removes one item from the first matching stack only.
            if (stack.m_150930_(item)) { stack.m_41774_(1); return true; }
        }
        return false;
    }
}
