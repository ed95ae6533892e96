// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;

// The client's own player. Its server-side twin is the integrated server's player with the same
// UUID; what the client would send in a packet is done to that twin directly.
public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Nullable
    public ServerPlayer serverPlayer() {
        IntegratedServer server = Minecraft.m_91087_().m_91092_();
        return server == null ? null : server.m_6846_().m_11259_(m_20148_());
    }

    // A typed command ("/" left off), run by the server at its next tick as the player's twin, at
    // the twin's own op level; its feedback goes to the twin's messages.
    public void m_242614_(String command) {
        IntegratedServer server = Minecraft.m_91087_().m_91092_();
        ServerPlayer sp = serverPlayer();
        if (server == null || sp == null) return;
        server.execute(() -> server.m_129892_().m_230957_(server.m_129893_().m_165484_(sp::m_213846_)
                .m_81329_(sp).m_81327_(sp.m_9236_()).m_81348_(sp.m_20182_()).m_81325_(server.m_6846_().opLevel(sp.m_20148_())), command));
    }

    // Closes the open menu on both sides, and its screen.
    @Override
    public void m_6915_() {
        ServerPlayer sp = serverPlayer();
        if (sp != null && sp.f_36096_ != sp.f_36095_) {
            sp.f_36096_.m_6877_(sp);
            sp.m_6915_();
        }
        super.m_6915_();
        Minecraft.m_91087_().m_91152_(null);
    }
}
