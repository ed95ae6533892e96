/*
 * Gives a mob its level, checking three sources in order. A tracked partner keeps its recorded
 * level, and a grunt uses its rank's partner level. Any other mob scales with its horizontal
 * distance from the world spawn, plus a per-dimension bonus.
 */
package com.dralanor.capture;

import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.trainer.GruntEntity;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Mob level lookup: tracked partners keep their recorded level, grunts use
 * their rank, and wild mobs scale with distance from the world spawn plus a
 * dimension bonus.
 */
public final class WildLevels {

    private WildLevels() {
    }

    public static int levelOf(Mob mob) {
        PartnerContext ctx = PartnerManager.context(mob);
        if (ctx != null) {
            return ctx.record.level;
        }

        if (mob instanceof GruntEntity grunt) {
            return grunt.rank().partnerLevel();
        }
        // Without the server config there are no scaling values, so wild mobs default to level 1.
        if (!DralanorConfig.serverLoaded()) {
            return 1;
        }

        BlockPos spawn = mob.f_19853_.m_220360_();
        double dx = mob.m_20185_() - spawn.m_123341_();
        double dz = mob.m_20189_() - spawn.m_123343_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Height is ignored. With 100 blocks per level, a mob 250 blocks out gets 1 + 2 = 3.
        int level = 1 + (int) (dist / DralanorConfig.SERVER.wildLevelBlocksPerLevel.get());

        if (mob.f_19853_.m_46472_() == Level.f_46429_) {
            level += DralanorConfig.SERVER.netherLevelBonus.get();
        } else if (mob.f_19853_.m_46472_() == Level.f_46430_) {
            level += DralanorConfig.SERVER.endLevelBonus.get();
        }
        // The clamp keeps the result from 1 up to the configured maximum, applied after any
        // dimension bonus.
        return Mth.m_14045_(level, 1, DralanorConfig.SERVER.wildLevelMax.get());
    }
}
