// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerPlayer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;

// A server player no client stands behind, used to act for someone in permission checks.
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.m_7654_(), level, profile);
    }

    @Override public void m_213846_(Component message) {}
    @Override public boolean m_6673_(DamageSource source) { return true; }
    @Override public void m_8119_() {}
}
