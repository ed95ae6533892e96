/*
 * Client-side store of partner state keyed by entity id, filled and emptied through put, remove
 * and clear, and read through get and isOwnedBy. A ConcurrentHashMap backs it, so updates and
 * reads can come from different threads.
 */
package com.dralanor.network;

import com.dralanor.partner.CommandMode;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Client-side mirror of partner state, keyed by entity id.
 */
public final class ClientPartnerCache {

    /**
     * Per-partner values mirrored to the client; owner is compared against player UUIDs in
     * isOwnedBy.
     */
    public record Info(UUID owner, String ownerName, int level, CommandMode mode, boolean inBattle, boolean canWork) {
    }

    private static final Map<Integer, Info> BY_ENTITY = new ConcurrentHashMap<>();

    private ClientPartnerCache() {
    }

    public static void put(int entityId, Info info) {
        BY_ENTITY.put(entityId, info);
    }

    public static void remove(int entityId) {
        BY_ENTITY.remove(entityId);
    }

    public static void clear() {
        BY_ENTITY.clear();
    }

    @Nullable
    public static Info get(int entityId) {
        // Null for any entity that has no cached entry.
        return BY_ENTITY.get(entityId);
    }

    public static boolean isOwnedBy(Entity entity, Player player) {
        Info info = BY_ENTITY.get(entity.m_19879_());
        // An entity with no cached entry counts as not owned, and ownership is decided by UUID
        // equality alone.
        return info != null && info.owner().equals(player.m_20148_());
    }
}
