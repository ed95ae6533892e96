// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

/**
 * One running test: positions are relative to origin (no rotation). The test's scheduled work is
 * recorded here; GameTestRunner runs it.
 */
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final Map<Long, List<Runnable>> atTick = new TreeMap<>();
    private final List<Runnable> eachTick = new ArrayList<>();
    @Nullable
    private Runnable succeedWhen;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel m_177100_() {
        return level;
    }

    public BlockPos m_177449_(BlockPos relative) {
        return origin.m_121955_(relative);
    }

    public BlockPos m_177452_(BlockPos absolute) {
        return absolute.m_121996_(origin);
    }

    // Created, made persistent, put at the bottom centre of the block and added; no spawn setup.
    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos relative) {
        E entity = type.m_20615_(level);
        if (entity == null) throw new NullPointerException("Failed to create entity " + type);
        if (entity instanceof Mob mob) mob.m_21530_();
        BlockPos at = m_177449_(relative);
        entity.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0f, 0.0f);
        level.m_7967_(entity);
        return entity;
    }

    public void m_177245_(BlockPos relative, Block block) {
        level.m_7731_(m_177449_(relative), block.m_49966_(), 3);
    }

    /**
     * A miss throws a plain GameTestAssertException here, while the game throws its positional
     * subclass, which carries the absolute and relative positions and the tick.
     */
    public void m_177208_(Block block, BlockPos relative) {
        BlockPos at = m_177449_(relative);
        if (!level.m_8055_(at).m_60713_(block)) {
            throw new GameTestAssertException("Expected " + block.m_49954_().getString() + " at "
                    + relative.m_123344_() + " (absolute " + at.m_123344_() + "), got "
                    + level.m_8055_(at).m_60734_().m_49954_().getString());
        }
    }

    // A creative player that is neither in the level nor in the player list.
    public Player m_177368_() {
        return new Player(level, BlockPos.f_121853_, 0.0f, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean m_5833_() {
                return false;
            }

            @Override
            public boolean m_7500_() {
                return true;
            }
        };
    }

    /**
     * A second call replaces the earlier check here, while the game starts a separate sequence for
     * each call.
     */
    public void m_177361_(Runnable check) {
        succeedWhen = check;
    }

    public void m_177412_() {
        succeeded = true;
    }

    public void m_177423_(Runnable task) {
        eachTick.add(task);
    }

    public void m_177127_(long tick, Runnable task) {
        atTick.computeIfAbsent(tick, t -> new ArrayList<>()).add(task);
    }

    public Map<Long, List<Runnable>> scheduled() {
        return atTick;
    }

    public List<Runnable> eachTick() {
        return eachTick;
    }

    @Nullable
    public Runnable succeedWhen() {
        return succeedWhen;
    }

    public boolean succeeded() {
        return succeeded;
    }
}
