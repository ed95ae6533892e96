// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public abstract class GuiComponent {
    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int color) {}

    public static void m_93215_(PoseStack pose, Font font, Component text, int x, int y, int color) {
        font.m_92763_(pose, text, x - font.m_92852_(text) / 2, y, color);
    }

    public static void m_93243_(PoseStack pose, Font font, Component text, int x, int y, int color) {
        font.m_92763_(pose, text, x, y, color);
    }
}
