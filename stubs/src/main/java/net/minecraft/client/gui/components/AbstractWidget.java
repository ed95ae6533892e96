// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget extends GuiComponent implements GuiEventListener {
    protected final int x, y, width, height;
    private Component message;
    public boolean f_93623_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    // Only the label is "drawn", so the font records it.
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_93215_(pose, Minecraft.m_91087_().f_91062_, m_6035_(), x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }
}
