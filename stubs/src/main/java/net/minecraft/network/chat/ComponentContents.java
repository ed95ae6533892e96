// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.chat;

/** What a component says before its siblings: literal text or a translation. */
public interface ComponentContents {
    /** The resolved text (translations looked up in Language). */
    String text();
}
