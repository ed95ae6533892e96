// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

// The client's level (isClientSide). In this one process nothing is synced over a network: once
// mirror(serverLevel) is set, blocks, time and entities are read from that server level, with the
// local player standing in for its server twin.
public class ClientLevel extends Level {
    private static final AABB AABB_ALL = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);
    @Nullable private Level source;

    public ClientLevel(ResourceKey<Level> dimension, long seed) {
        super(dimension, true, seed);
    }

    public void mirror(@Nullable Level source) {
        this.source = source;
    }

    @Nullable
    private LocalPlayer localPlayer() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && player.f_19853_ == this ? player : null;
    }

    // The local player first, then the mirrored level's entities without its server twin; the
    // level's entity queries read this list.
    @Override
    public List<Entity> entities() {
        LocalPlayer me = localPlayer();
        List<Entity> out = new ArrayList<>();
        if (me != null) out.add(me);
        for (Entity e : source != null ? source.entities() : super.entities()) {
            if (me == null || !e.m_20148_().equals(me.m_20148_())) out.add(e);
        }
        return out;
    }

    public Iterable<Entity> m_104735_() {
        return entities();
    }

    @Override
    @Nullable
    public Entity m_6815_(int id) {
        LocalPlayer me = localPlayer();
        if (me != null && me.m_19879_() == id) return me;
        return source != null ? source.m_6815_(id) : super.m_6815_(id);
    }

    @Override
    public List<? extends Player> m_6907_() {
        return m_6443_(Player.class, AABB_ALL, p -> true);
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return source != null ? source.m_7702_(pos) : super.m_7702_(pos);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return source != null ? source.m_8055_(pos) : super.m_8055_(pos);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return source != null ? source.m_6924_(type, x, z) : super.m_6924_(type, x, z);
    }

    @Override
    public long m_46467_() {
        return source != null ? source.m_46467_() : super.m_46467_();
    }

    @Override
    public long m_46468_() {
        return source != null ? source.m_46468_() : super.m_46468_();
    }

    @Override
    @Nullable
    public RecipeManager m_7465_() {
        return source != null ? source.m_7465_() : super.m_7465_();
    }

    // Leaving the world.
    public void m_7462_() {
        Minecraft.m_91087_().clearLevel();
    }
}
