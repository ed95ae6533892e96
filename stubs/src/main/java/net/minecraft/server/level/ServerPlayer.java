// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_9236_() { return (ServerLevel) f_19853_; }

    // Each tick the item cooldowns run down and the open menu reports its changed slots and data to its listeners (the client's copy).
    @Override
    public void m_8119_() {
        super.m_8119_();
        m_36335_().m_41518_();
        f_36096_.m_38946_();
    }

    @Override
    public MinecraftServer m_20194_() { return f_8924_; }

    // Players are never dropped from the level on death: after the death animation they stand up
    // again at the level's spawn with full health, keeping their items.
    @Override
    protected void m_6153_() {
        if (++f_20919_ < 20) return;
        f_20919_ = 0;
        f_20890_ = false;
        m_21153_(m_21233_());
        BlockPos spawn = m_9236_().m_220360_();
        m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
    }

    // Moving between levels also needs the levels' own entity lists updated, which they do.
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.f_19853_ = level;
        m_7678_(x, y, z, yRot, xRot);
    }
}
