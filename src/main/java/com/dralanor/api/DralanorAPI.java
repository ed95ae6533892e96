package com.dralanor.api;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.EntityType;

/**
 * Entry point for other mods. Besides the events in {@code com.dralanor.api.event}, a mod can
 * hand in a {@link PartnerCompat} adapter for one of its entity types.
 */
public final class DralanorAPI {
    /**
     * Adapters per entity type, in registration order. Concurrent because mods usually register
     * from their setup events, which may run in parallel, while the server thread reads.
     */
    private static final Map<EntityType<?>, List<PartnerCompat>> COMPAT = new ConcurrentHashMap<>();

    private DralanorAPI() {}

    /**
     * Registers an adapter for every partner of this entity type. Several adapters may share a
     * type; each is called in the order registered.
     */
    public static void registerCompat(EntityType<?> type, PartnerCompat compat) {
        if (type == null || compat == null) throw new IllegalArgumentException("type and compat must be non-null");
        COMPAT.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(compat);
    }

    /**
     * The adapters registered for this type; never null (empty when there are none), since it is
     * read on every snapshot and every partner registration.
     */
    public static List<PartnerCompat> compatFor(EntityType<?> type) {
        List<PartnerCompat> list = type == null ? null : COMPAT.get(type);
        return list == null ? List.of() : Collections.unmodifiableList(list);
    }
}
