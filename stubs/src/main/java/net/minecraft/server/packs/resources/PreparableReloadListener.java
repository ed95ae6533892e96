// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.server.packs.resources;

/** What AddReloadListenerEvent collects; the host calls reloadNow on each after the event. */
public interface PreparableReloadListener {
    void reloadNow(ResourceManager manager);
}
