// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component f_130655_ = Component.m_237115_("gui.done");

    private CommonComponents() {}
}
