// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen extends GuiComponent implements GuiEventListener {
    protected final Component f_96539_;
    @Nullable protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    // Widgets in the order they were added; the order is what a user tabs through.
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    // Called on setScreen and on resize: a fresh layout for the given size.
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {}

    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    protected <T extends GuiEventListener> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void m_169411_(GuiEventListener widget) {
        children.remove(widget);
    }

    protected void m_169413_() {
        children.clear();
    }

    /**
     * Draws only the children that are widgets, whereas Minecraft's screen draws its separate
     * renderables list.
     */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child instanceof AbstractWidget widget) widget.m_6305_(pose, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Draws nothing here, whereas Minecraft fills the screen background.
     */
    public void m_7333_(PoseStack pose) {}

    /**
     * Shows no tooltip here, unlike Minecraft.
     */
    public void m_96602_(PoseStack pose, Component text, int mouseX, int mouseY) {}

    public boolean m_7043_() {
        return true;
    }

    public void m_86600_() {}

    public void m_7861_() {}

    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }
}
