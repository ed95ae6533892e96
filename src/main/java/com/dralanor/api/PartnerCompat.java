package com.dralanor.api;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Mob;

/**
 * An adapter another mod hands in (through {@link DralanorAPI#registerCompat}) for mobs whose
 * state or AI Dralanor can't handle on its own. Every hook runs on the server thread; the
 * defaults do nothing, so an adapter overrides only what it needs.
 */
public interface PartnerCompat {

    /**
     * Runs before the mob is written into a partner snapshot (capture, recall, knockout,
     * autosave, unload), so state the mod keeps outside the entity's NBT can be flushed into it.
     */
    default void beforeSnapshot(Mob mob) {}

    /**
     * Runs when the mob becomes a live partner, before its AI is installed. The owner is the
     * record's owner id and may be null for odd records.
     */
    default void onPartnerJoined(Mob mob, @Nullable UUID owner) {}

    /**
     * True keeps Dralanor's partner goals off this mob (the adapter drives it itself); stats and
     * target sanitizing still apply. One adapter asking is enough.
     */
    default boolean skipGoalInjection(Mob mob) {
        return false;
    }
}
