/*
 * A trainer that is fixed to the obsessed faction, begins with two partners and has a team cap
 * taken from server config. It becomes persistent when spawned and refuses distance despawning.
 */
package com.dralanor.entity.trainer;

import com.dralanor.config.DralanorConfig;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A trainer of the obsessed faction: starts with two partners, may grow a large team
 *  (config-capped, 64 by default) and never despawns. */
public class ObsessedTrainerEntity extends TrainerEntity {
    public ObsessedTrainerEntity(EntityType<? extends ObsessedTrainerEntity> type, Level level) {
        super(type, level);
        // The faction is set in the constructor, so it is already in place before spawn setup
        // runs.
        presetFaction(TrainerFaction.OBSESSED);
    }

    @Override
    protected Goal createCaptureGoal() {
        return new TrainerGoals.CaptureWild(this, true);
    }

    @Override
    public boolean isObsessed() { return true; }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Spawn setup runs first; the trainer is made persistent afterward, and the parent's
        // result is returned unchanged.
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, tag);
        // Keep the trainer persistent once spawned.
        m_21530_();
        return result;
    }

    @Override
    protected int starterTeamSize(TrainerFaction faction) {
        // The faction argument is ignored, so every obsessed trainer starts with two partners.
        return 2;
    }

    @Override
    public int maxTeam() {
        // Until the server config has loaded, the cap falls back to 64.
        return DralanorConfig.serverLoaded()
                ? DralanorConfig.SERVER.obsessedTrainerMaxTeam.get()
                : 64;
    }

    /** Never despawns, however far the players are. */
    @Override
    public boolean m_6785_(double distanceSq) {
        // Returning false for every distance means this trainer is never removed for being far
        // from players.
        return false;
    }
}
