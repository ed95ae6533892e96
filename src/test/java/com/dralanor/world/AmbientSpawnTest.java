/*
 * Checks that trainers and grunt squads appear around the player by advancing a started host's
 * server ticks and then counting mobs near the player. Each test raises chances or caps on the
 * shared server config, and the after-each hook puts every touched value back to its default
 * before stopping the host, so no setting leaks into the next test.
 */
package com.dralanor.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.capture.CatcherTier;
import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.trainer.GruntEntity;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.PartnerManager;

import java.util.List;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Trainers and grunt squads spawn near players on the server's ticks, at their intervals, chances and caps. */
class AmbientSpawnTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own freshly started
     * host.
     */
    private final DralanorHost host = DralanorHost.start();
    /**
     * This is a static shared config rather than per host, which is why reset must restore each
     * value changed here.
     */
    private final DralanorConfig.Server config = DralanorConfig.SERVER;

    @AfterEach
    void reset() {
        config.trainerSpawnChance.set(config.trainerSpawnChance.getDefault());
        config.maxTrainersNearPlayer.set(config.maxTrainersNearPlayer.getDefault());
        config.gruntSpawnChance.set(config.gruntSpawnChance.getDefault());
        config.maxGruntsNearPlayer.set(config.maxGruntsNearPlayer.getDefault());
        host.stop();
    }

    /**
     * Finds mobs of the given class in the player's bounding box widened by 96 blocks on every
     * side, wide enough to cover the 64-block outer spawn ring.
     */
    private <T extends Mob> List<T> near(Class<T> type) {
        return host.level.m_45976_(type, host.player.m_20191_().m_82400_(96));
    }

    @Test
    void trainerSpawnsOnTheIntervalWithinTheCap() {
        config.trainerSpawnChance.set(1.0);
        config.maxTrainersNearPlayer.set(1);
        // With chance 1.0 the spawn depends only on the interval: nothing may appear after 2399
        // ticks, and exactly one trainer must appear on tick 2400.
        host.tick(2399);
        assertTrue(near(TrainerEntity.class).isEmpty(), "nothing before the interval");
        host.tick(1);
        List<TrainerEntity> trainers = near(TrainerEntity.class);
        assertEquals(1, trainers.size());
        // Horizontal distance only, from the x and z differences; the 30 to 66 bounds leave two
        // blocks of slack around the 32 to 64 ring.
        double d = Math.sqrt(Math.pow(trainers.get(0).m_20185_() - host.player.m_20185_(), 2)
                + Math.pow(trainers.get(0).m_20189_() - host.player.m_20189_(), 2));
        assertTrue(d >= 30 && d <= 66, "32 to 64 blocks out, was " + d);
        assertEquals(DralanorHost.SURFACE, trainers.get(0).m_20186_(), 1e-6);
        // A second full interval would spawn again at chance 1.0, so still finding one trainer
        // shows that the cap of 1 blocks it.
        host.tick(2400);
        assertEquals(1, near(TrainerEntity.class).size(), "the cap holds");
    }

    @Test
    void gruntsComeAtNightForPartnerOwnersInSurvival() {
        config.gruntSpawnChance.set(0.5); // doubled at night: certain
        // Sets the time of day to 18000, which the comment above treats as night, so the doubled
        // chance applies.
        host.level.m_8615_(18000);
        host.tick(3000);
        assertTrue(near(GruntEntity.class).isEmpty(), "no partner, no grunts");
        var pig = EntityType.f_20510_.m_20615_(host.level);
        host.level.m_7967_(pig);
        PartnerManager.capture(pig, host.player, CatcherTier.BASIC);
        // Sets the ability flag that the next assertion treats as creative mode; it is cleared
        // again before the peaceful check, so each refusal is tested on its own.
        host.player.m_150110_().f_35937_ = true;
        host.tick(3000);
        assertTrue(near(GruntEntity.class).isEmpty(), "creative players are left alone");
        host.server.difficulty = Difficulty.PEACEFUL;
        host.player.m_150110_().f_35937_ = false;
        host.tick(3000);
        assertTrue(near(GruntEntity.class).isEmpty(), "none in peaceful");
        host.server.difficulty = Difficulty.NORMAL;
        config.maxGruntsNearPlayer.set(64);
        // Each pass sets the time back to 18000, because 3000 ticks move the clock on; the cap of
        // 64 keeps squads from earlier nights from blocking new ones.
        for (int night = 0; night < 4; night++) {
            int before = near(GruntEntity.class).size();
            host.level.m_8615_(18000);
            host.tick(3000);
            assertTrue(near(GruntEntity.class).size() > before, "a squad every night, night " + night);
        }
    }
}
