// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    // Player data written at logout and read back at the next login, per save (storage key), like
    // the world's playerdata folder.
    private static final Map<String, CompoundTag> SAVED = new ConcurrentHashMap<>();
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    // Op levels by player id, as the ops list keeps them; players not listed have level 0.
    private final Map<UUID, Integer> opLevels = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() { return players; }

    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public void setOpLevel(UUID id, int level) { opLevels.put(id, level); }

    /** The permission level the player's commands run at. */
    public int opLevel(UUID id) { return opLevels.getOrDefault(id, 0); }

    private String savedKey(ServerPlayer player) { return server.storageKey() + "/" + player.m_20148_(); }

    /** Login: saved data read back, the player enters its level (EntityJoinLevelEvent), the list, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag saved = SAVED.get(savedKey(player));
        if (saved != null) player.m_20258_(saved.m_6426_());
        player.f_19853_.m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logout: PlayerLoggedOutEvent while the player is still in its level, then it leaves both. */
    public void m_11286_(ServerPlayer player) {
        if (!players.contains(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        SAVED.put(savedKey(player), player.m_20240_(new CompoundTag()));
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        player.f_19853_.onEntityRemoved(player);
        players.remove(player);
    }

    public void removeAll() {
        for (ServerPlayer p : List.copyOf(players)) m_11286_(p);
    }
}
