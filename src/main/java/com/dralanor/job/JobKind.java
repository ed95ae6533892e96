package com.dralanor.job;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Every kind of standing work an order can describe. Kinds are looked up by ordinal
 *  ({@link #byId}), so the order of these constants matters. */
public enum JobKind {
    /**
     * "*" means any target for that kind.
     */
    MINE("#forge:ores"),
    CHOP("#minecraft:logs"),
    COLLECT("minecraft:oak_log"),
    HARVEST("*"),
    TRANSPORT("*"),
    SMELT("*"),
    COOK("*"),
    CRAFT("minecraft:chest"),
    /** Build a named blueprint ({@link com.dralanor.job.BuildRoutine}). */
    BUILD("defensive_wall"),
    GATHER_FUEL("*"),
    /** Feed and pair nearby animals ({@link com.dralanor.job.BreedRoutine}). */
    BREED("*");

    private final String defaultTarget;

    JobKind(String defaultTarget) {
        this.defaultTarget = defaultTarget;
    }

    /** Target assumed when no target is given. */
    public String defaultTarget() {
        return defaultTarget;
    }

    /** Whether the target string is an item matcher (as opposed to a blueprint name or
     *  an entity type). */
    public boolean usesItemMatcher() {
        // BUILD targets a blueprint name and BREED an entity id; Orders validates these
        // separately.
        return this != BUILD && this != BREED;
    }

    /** Whether an order of this kind requires a storage container. */
    public boolean needsStorage() {
        // TRANSPORT also needs a source container, which Orders checks separately.
        return this == CRAFT || this == BUILD || this == TRANSPORT;
    }

    public Component displayName() {
        // Locale.ROOT keeps the key stable in every locale, for example GATHER_FUEL gives
        // job.dralanor.gather_fuel.
        return Component.m_237115_("job.dralanor." + name().toLowerCase(Locale.ROOT));
    }

    public static JobKind byId(int id) {
        JobKind[] values = values();
        // Ids outside the range fall back to MINE. Reordering or inserting constants changes which
        // kind an existing id resolves to.
        return id >= 0 && id < values.length ? values[id] : MINE;
    }
}
