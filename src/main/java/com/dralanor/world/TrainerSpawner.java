/*
 * Spawns trainer entities near players on a configurable schedule. tick returns early on the
 * config gates, then filters each player by a random roll, the dimension flags and a
 * nearby-trainer cap, and passes that player's position to trySpawnNear, which places at most one
 * trainer.
 */
package com.dralanor.world;

import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;

public final class TrainerSpawner {

    private TrainerSpawner() {}

    /** Acts only every {@code trainerSpawnInterval} ticks. */
    public static void tick(MinecraftServer server) {
        if (!DralanorConfig.SERVER.enableTrainerSpawning.get()) return;
        // Passes only when the m_129921_ value is an exact multiple of the interval; with an
        // interval of 200, the values 0, 200 and 400 pass.
        if (server.m_129921_() % DralanorConfig.SERVER.trainerSpawnInterval.get() != 0) return;
        double chance = DralanorConfig.SERVER.trainerSpawnChance.get();
        int cap = DralanorConfig.SERVER.maxTrainersNearPlayer.get();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_5833_()) continue;
            ServerLevel level = player.m_9236_();
            RandomSource random = level.m_213780_();
            // One roll per player, from that player's level random; higher chance values let more
            // players through.
            if (random.m_188500_() >= chance) continue;
            // Only in dimensions with open sky
            if (!level.m_6042_().f_223549_() || level.m_6042_().f_63856_()) continue;
            // Only entities whose type is exactly the registered TRAINER count toward cap; once
            // cap is reached, the player is skipped.
            if (level.m_6443_(TrainerEntity.class, player.m_20191_().m_82400_(96),
                    t -> t.m_6095_() == ModEntities.TRAINER.get()).size() >= cap) continue;

            trySpawnNear(level, player.m_20183_(), random);
        }
    }

    /** Tries a few random surface spots 32 to 64 blocks from the center. */
    private static void trySpawnNear(ServerLevel level, BlockPos center, RandomSource random) {
        // Eight attempts at most; the first success returns, so if every spot fails, nothing
        // spawns.
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2;
            int dist = 32 + random.m_188503_(33);
            // With angle 0 and dist 40, x is center x plus 40 and z is unchanged; the int casts
            // truncate toward zero.
            int x = center.m_123341_() + (int) (Math.cos(angle) * dist);
            int z = center.m_123343_() + (int) (Math.sin(angle) * dist);
            BlockPos column = new BlockPos(x, center.m_123342_(), z);
            if (!level.m_46805_(column)) continue;

            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.m_6425_(pos.m_7495_()).m_76178_()) continue;
            // The block under the spot must pass the fluid check and have a sturdy top face.
            if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) continue;
            if (!level.m_45772_(ModEntities.TRAINER.get().m_20585_(x + 0.5, y, z + 0.5))) continue;

            TrainerEntity trainer = ModEntities.TRAINER.get().m_20615_(level);
            // A null entity ends all remaining attempts, not just this one.
            if (trainer == null) return;
            trainer.m_7678_(x + 0.5, y, z + 0.5, random.m_188501_() * 360f, 0);
            // Runs with spawn type EVENT before the trainer is added to the level.
            trainer.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
            level.m_47205_(trainer);
            return;
        }
    }
}
