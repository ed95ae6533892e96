/*
 * Draws the healer's container screen from the menu's charge, maxCharge, progress and required
 * values, which are read again on every frame. The background pass draws a bevelled panel, a
 * recessed box for each menu slot, a vertical charge tank that fills from the bottom, and a
 * horizontal progress bar. The label pass writes a fuel label and a status line. The main pass
 * also draws the charge/maxCharge text at the pointer whenever the pointer is over the tank. Every
 * position is an offset from the panel origin f_97735_, f_97736_.
 */
package com.dralanor.client.screen;

import com.dralanor.block.MobHealerMenu;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Healer screen: charge tank, healing progress and fuel slots.
 *  Pure rect drawing; the status line shows healing progress or idle.
 */
public class MobHealerScreen extends AbstractContainerScreen<MobHealerMenu> {

    /**
     * Top-left offset of the tank inside the panel, and its height in pixels. The tank's 8-pixel
     * width is written inline in the hover test, the frame, the backing and the fill, so all four
     * must change together.
     */
    private static final int BAR_X = 48, BAR_Y = 20, BAR_H = 52;
    /**
     * Top-left offset of the progress bar and its full width. Its 6-pixel inner height is written
     * inline.
     */
    private static final int PROGRESS_X = 66, PROGRESS_Y = 48, PROGRESS_W = 44;

    public MobHealerScreen(MobHealerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(pose);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        this.m_7025_(pose, mouseX, mouseY);
        // The pointer is made panel-relative so the hit test uses the same offsets as the drawing.
        // Bounds are half-open, so with BAR_Y 20 and BAR_H 52, rows 20 through 71 count.
        int rx = mouseX - f_97735_, ry = mouseY - f_97736_;
        if (rx >= BAR_X && rx < BAR_X + 8 && ry >= BAR_Y && ry < BAR_Y + BAR_H) {
            m_96602_(pose, Component.m_237110_(
                    "gui.dralanor.healer.charge", f_97732_.charge(), f_97732_.maxCharge()), mouseX, mouseY);
        }
    }

    @Override
    protected void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;
        // The whole panel is filled first, then light strips go on the top and left edges and dark
        // strips on the bottom and right. This order lets the edges overwrite the base.
        m_93172_(pose, x, y, x + f_97726_, y + f_97727_, 0xFFC6C6C6);
        m_93172_(pose, x, y, x + f_97726_ - 1, y + 1, 0xFFFFFFFF);
        m_93172_(pose, x, y, x + 1, y + f_97727_ - 1, 0xFFFFFFFF);
        m_93172_(pose, x + 1, y + f_97727_ - 1, x + f_97726_, y + f_97727_, 0xFF555555);
        m_93172_(pose, x + f_97726_ - 1, y + 1, x + f_97726_, y + f_97727_, 0xFF555555);

        // Each box starts one pixel up and left of its slot, so the 18-pixel box frames the
        // 16-pixel area at the slot position.
        for (Slot s : f_97732_.f_38839_) drawSlot(pose, x + s.f_40220_ - 1, y + s.f_40221_ - 1);

        // Charge tank: frame, dark backing, then the charge filled from the bottom.
        m_93172_(pose, x + BAR_X - 1, y + BAR_Y - 1, x + BAR_X + 9, y + BAR_Y + BAR_H + 1, 0xFF373737);
        m_93172_(pose, x + BAR_X, y + BAR_Y, x + BAR_X + 8, y + BAR_Y + BAR_H, 0xFF1E2A22);
        // For example, charge 250 of maxCharge 1000 gives round(52 * 0.25) = 13 pixels, drawn from
        // row 72 - 13 = 59 down to 72.
        int fill = Math.round(BAR_H * (float) f_97732_.charge() / f_97732_.maxCharge());
        if (fill > 0) m_93172_(pose, x + BAR_X, y + BAR_Y + BAR_H - fill,
                x + BAR_X + 8, y + BAR_Y + BAR_H, 0xFF4CE07A);

        // Healing progress bar.
        m_93172_(pose, x + PROGRESS_X - 1, y + PROGRESS_Y - 1, x + PROGRESS_X + PROGRESS_W + 1, y + PROGRESS_Y + 7, 0xFF373737);
        m_93172_(pose, x + PROGRESS_X, y + PROGRESS_Y, x + PROGRESS_X + PROGRESS_W, y + PROGRESS_Y + 6, 0xFF2A1E22);
        // With required at zero or below, no division happens and the bar stays empty.
        if (f_97732_.required() > 0) {
            // min(1f, ...) keeps the bar within PROGRESS_W. For example, progress 30 of required
            // 120 gives round(44 * 0.25) = 11 pixels.
            int progress = Math.round(PROGRESS_W * Math.min(1f, (float) f_97732_.progress() / f_97732_.required()));
            m_93172_(pose, x + PROGRESS_X, y + PROGRESS_Y, x + PROGRESS_X + progress, y + PROGRESS_Y + 6, 0xFFE0445A);
        }

        // Short connector lines on either side of the charge tank.
        m_93172_(pose, x + 44, y + 60, x + BAR_X - 1, y + 62, 0xFF7FD6C8);
        m_93172_(pose, x + BAR_X + 9, y + 32, x + 79, y + 34, 0xFF7FD6C8);
    }

    /**
     * Draws a dark 18x18 square, then white from offset 1 to 18, then a grey 16x16 inner square.
     * This leaves a dark top and left edge and a white bottom and right edge.
     */
    private static void drawSlot(PoseStack pose, int x, int y) {
        m_93172_(pose, x, y, x + 18, y + 18, 0xFF373737);
        m_93172_(pose, x + 1, y + 1, x + 18, y + 18, 0xFFFFFFFF);
        m_93172_(pose, x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
    }

    @Override
    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        super.m_7027_(pose, mouseX, mouseY);
        this.f_96547_.m_92889_(pose, Component.m_237115_("gui.dralanor.healer.fuel"), 8, 42, 0x404040);
        // Uses the same required > 0 test as the bar, so the text says idle exactly when the bar
        // is empty.
        Component status = f_97732_.required() > 0
                ? Component.m_237110_("gui.dralanor.healer.healing", f_97732_.progress(), f_97732_.required())
                : Component.m_237115_("gui.dralanor.healer.idle");
        // Positions here are panel-relative. x 66 lines up with PROGRESS_X, and y 58 sits just
        // under the bar frame, whose bottom edge is at 48 + 7 = 55.
        this.f_96547_.m_92889_(pose, status, 66, 58, 0x404040);
    }
}
