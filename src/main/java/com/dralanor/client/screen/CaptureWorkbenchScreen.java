/*
 * Container screen for CaptureWorkbenchMenu. The background pass draws the panel, a frame around
 * every menu slot, a progress arrow and a small grey bar. The label pass adds a core label and two
 * hint lines at reduced scale. The arrow's colour is worked out again every frame from the menu's
 * RESULT slot.
 */
package com.dralanor.client.screen;

import com.dralanor.block.CaptureWorkbenchMenu;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The capture workbench GUI: slot frames, a progress arrow and labels. */
public class CaptureWorkbenchScreen extends AbstractContainerScreen<CaptureWorkbenchMenu> {

    public CaptureWorkbenchScreen(CaptureWorkbenchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // 176 by 166 panel. The inventory label sits 94 above the bottom, at 72.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = f_97727_ - 94;
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // The background dim goes first, then the superclass draws panel and slots, then the last
        // call is made after them.
        m_7333_(pose);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        m_7025_(pose, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;
        GuiDraw.panel(pose, left, top, f_97726_, f_97727_);
        GuiDraw.slots(pose, f_97732_, left, top);

        // The arrow turns green once slot 3 holds an item.
        boolean ready = f_97732_.f_38839_.get(CaptureWorkbenchMenu.RESULT).m_6657_();
        // The arrow turns green (0xFF4CE07A) only while the RESULT slot holds an item; otherwise
        // it is grey.
        GuiDraw.arrow(pose, left + 100, top + 39, ready ? 0xFF4CE07A : 0xFF8B8B8B);
        // A 14 by 2 grey bar between left + 46 and left + 60, placed relative to the panel like
        // the other fills.
        m_93172_(pose, left + 46, top + 43, left + 60, top + 45, 0xFF8B8B8B);
    }

    @Override
    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        super.m_7027_(pose, mouseX, mouseY);
        // Coordinates here are panel-relative, with no left and top added as in the background
        // pass.
        f_96547_.m_92889_(pose, Component.m_237115_("gui.dralanor.workbench.core"), 82, 21, 0x404040);
        // At 0.75 scale, wrapping uses 160 / 0.75 = 213 pixels. Each line is about 7 pixels tall,
        // so these two hints 7 apart each fit one line without overlapping.
        GuiDraw.wrapped(pose, f_96547_, Component.m_237115_("gui.dralanor.workbench.hint1"),
                8, 56, 160, 0.75f, 0x606060);
        GuiDraw.wrapped(pose, f_96547_, Component.m_237115_("gui.dralanor.workbench.hint2"),
                8, 63, 160, 0.75f, 0x606060);
    }
}
