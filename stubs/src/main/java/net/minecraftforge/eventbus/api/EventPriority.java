// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.eventbus.api;

/** Listeners run in declaration order: HIGHEST first. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
