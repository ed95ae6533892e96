package com.dralanor.world;

import com.dralanor.battle.Reputation;
import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.trainer.GruntEntity;
import com.dralanor.entity.trainer.GruntRank;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.partner.PartnerManager;
import com.dralanor.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Grunt encounters. On the configured interval, players who own a
 * partner may draw a small squad of Grunts at a ground position 24-48
 * blocks from them. Notoriety with the Grunt faction feeds the leader's
 * rank pick.
 */
public final class GruntSpawner {

    private GruntSpawner() {
    }

    /** Per-server-tick entry point — self-throttled to the configured
     *  interval. */
    public static void tick(MinecraftServer server) {
        if (!DralanorConfig.SERVER.enableGrunts.get()) {
            return;
        }
        // Fires only on ticks that are multiples of the interval. For example, an interval of 1200
        // fires at ticks 0, 1200 and 2400.
        if (server.m_129921_() % DralanorConfig.SERVER.gruntSpawnInterval.get() != 0) {
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Survival and adventure players only.
            if (player.m_5833_() || player.m_7500_()) {
                continue;
            }
            ServerLevel level = player.m_9236_();
            if (level.m_46791_() == Difficulty.PEACEFUL || !level.m_6042_().f_223549_()
                    || level.m_6042_().f_63856_()) {
                continue;
            }
            // Only players who own at least one partner.
            if (PartnerManager.registry(server).ownedBy(player.m_20148_()).isEmpty()) {
                continue;
            }
            RandomSource random = level.m_213780_();
            // The chance doubles when the level check is true; for example, 0.1 becomes 0.2.
            double chance = DralanorConfig.SERVER.gruntSpawnChance.get() * (level.m_46462_() ? 2 : 1);
            if (random.m_188500_() >= chance) {
                continue;
            }
            // The cap counts grunts within 96 blocks of the player's box.
            List<GruntEntity> nearby = level.m_45976_(GruntEntity.class, player.m_20191_().m_82400_(96.0));
            if (nearby.size() >= DralanorConfig.SERVER.maxGruntsNearPlayer.get()) {
                continue;
            }
            // Only negative reputation counts as notoriety. -15 gives 15; any positive reputation
            // gives 0.
            int notoriety = Math.max(0, -Reputation.get(player, TrainerFaction.GRUNT));
            spawnSquad(level, player.m_20183_(), GruntRank.pick(random, notoriety), random);
        }
    }

    /**
     * Finds a spawn spot 24-48 blocks out and places the leader plus
     * members around it.
     *
     * @return every grunt spawned (empty if no valid spot was found)
     */
    public static List<GruntEntity> spawnSquad(ServerLevel level, BlockPos center, GruntRank leader,
                                               RandomSource random) {
        List<GruntEntity> squad = new ArrayList<>();
        // Up to 8 tries for the leader. Members never trigger a new spot: once the leader spawns,
        // the loop ends.
        for (int attempt = 0; attempt < 8 && squad.isEmpty(); attempt++) {
            double angle = random.m_188500_() * Math.PI * 2;
            // dist is 24 to 48 inclusive. The int casts truncate toward zero, so the real offset
            // can be slightly shorter.
            int dist = 24 + random.m_188503_(25);
            BlockPos spot = groundAt(level, center.m_123341_() + (int) (Math.cos(angle) * dist),
                    center.m_123343_() + (int) (Math.sin(angle) * dist));
            if (spot == null) {
                continue;
            }
            GruntEntity boss = spawnOne(level, spot, leader, random);
            if (boss == null) {
                continue;
            }
            squad.add(boss);
            for (GruntRank rank : leader.squad()) {
                // Members spawn within 4 blocks of the leader.
                GruntEntity member = null;
                // Each member gets 10 tries at offsets -4 to 4. A member that never fits is
                // skipped, so the squad can be smaller.
                for (int t = 0; t < 10 && member == null; t++) {
                    BlockPos near = groundAt(level, spot.m_123341_() + random.m_188503_(9) - 4,
                            spot.m_123343_() + random.m_188503_(9) - 4);
                    if (near != null) {
                        member = spawnOne(level, near, rank, random);
                    }
                }
                if (member != null) {
                    squad.add(member);
                }
            }
        }
        return squad;
    }

    @Nullable
    public static GruntEntity spawnOne(ServerLevel level, BlockPos pos, GruntRank rank, RandomSource random) {
        // Refuses positions where a grunt's box, centred on the block, does not fit.
        if (!level.m_45772_(ModEntities.GRUNT.get().m_20585_(pos.m_123341_() + 0.5, pos.m_123342_(),
                pos.m_123343_() + 0.5))) {
            return null;
        }
        GruntEntity grunt = ModEntities.GRUNT.get().m_20615_(level);
        if (grunt == null) {
            return null;
        }
        // The rank is in place before positioning and spawn setup run.
        grunt.presetRank(rank);
        grunt.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                random.m_188501_() * 360f, 0);
        grunt.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        level.m_47205_(grunt);
        return grunt;
    }

    /** Top of a loaded column, or null if the column isn't loaded, the
     *  block below holds fluid, or it has no sturdy top face. */
    @Nullable
    private static BlockPos groundAt(ServerLevel level, int x, int z) {
        // y is irrelevant here; only whether the column is loaded is tested.
        BlockPos column = new BlockPos(x, 0, z);
        if (!level.m_46805_(column)) {
            return null;
        }
        // The heightmap ignores leaves, so grunts land under tree canopies rather than on them.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        if (!level.m_6425_(pos.m_7495_()).m_76178_()) {
            return null; // standing in water/lava
        }
        if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) {
            return null;
        }
        return pos;
    }
}
