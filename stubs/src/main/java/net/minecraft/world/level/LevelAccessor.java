// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public interface LevelAccessor extends LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker);

    boolean m_7967_(Entity entity);

    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !(e instanceof Player p && p.m_5833_()));
    }

    List<? extends Player> m_6907_();

    default boolean m_45914_(double x, double y, double z, double range) {
        for (Player p : m_6907_()) {
            if (!p.m_5833_() && p.m_6084_() && (range < 0 || p.m_20238_(new Vec3(x, y, z)) < range * range)) return true;
        }
        return false;
    }

    RandomSource m_213780_();

    @Nullable
    MinecraftServer m_7654_();

    Difficulty m_46791_();

    DifficultyInstance m_6436_(BlockPos pos);

    void m_186460_(BlockPos pos, Block block, int delay);

    void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
}
