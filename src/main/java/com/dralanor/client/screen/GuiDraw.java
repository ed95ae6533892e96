package com.dralanor.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/** Shared rendering helpers so all mod GUIs look like one family. */
public final class GuiDraw {
    private GuiDraw() {}

    /** Raised panel frame. */
    public static void panel(PoseStack pose, int x, int y, int w, int h) {
        // The base fill comes first; the one-pixel edges are drawn over it. The top edge stops at
        // x + w - 1 and the right edge starts at y + 1, so the top-right corner pixel keeps the
        // base grey. The bottom-left pixel does too.
        GuiComponent.m_93172_(pose, x, y, x + w, y + h, 0xFFC6C6C6);
        GuiComponent.m_93172_(pose, x, y, x + w - 1, y + 1, 0xFFFFFFFF);
        GuiComponent.m_93172_(pose, x, y, x + 1, y + h - 1, 0xFFFFFFFF);
        GuiComponent.m_93172_(pose, x + 1, y + h - 1, x + w, y + h, 0xFF555555);
        GuiComponent.m_93172_(pose, x + w - 1, y + 1, x + w, y + h, 0xFF555555);
    }

    /** Sunken well. */
    public static void inset(PoseStack pose, int x, int y, int w, int h) {
        // Dark fill, then white shifted by one pixel, then grey shrunk by one on the right and
        // bottom. This leaves a dark top/left edge and a white bottom/right edge, the reverse of
        // panel.
        GuiComponent.m_93172_(pose, x, y, x + w, y + h, 0xFF373737);
        GuiComponent.m_93172_(pose, x + 1, y + 1, x + w, y + h, 0xFFFFFFFF);
        GuiComponent.m_93172_(pose, x + 1, y + 1, x + w - 1, y + h - 1, 0xFF8B8B8B);
    }

    /** A vanilla-style inventory slot frame with its top-left at (x, y). */
    public static void slot(PoseStack pose, int x, int y) {
        inset(pose, x, y, 18, 18);
    }

    /** Slot frames for every slot of a menu, for a panel whose
     *  origin is (left, top). */
    public static void slots(PoseStack pose, AbstractContainerMenu menu, int left, int top) {
        for (Slot s : menu.f_38839_) {
            // Slot coordinates are the item's top-left corner. The 18 px frame starts one pixel up
            // and left, so the 16 px item sits inside the border.
            slot(pose, left + s.f_40220_ - 1, top + s.f_40221_ - 1);
        }
    }

    /** Progress bar filled to the given fraction. */
    public static void bar(PoseStack pose, int x, int y, int w, int h, float fraction, int color) {
        GuiComponent.m_93172_(pose, x - 1, y - 1, x + w + 1, y + h + 1, 0xFF373737);
        GuiComponent.m_93172_(pose, x, y, x + w, y + h, 0xFF2A2A2A);
        // The fraction is clamped to 0..1. For example, w = 50 and fraction 0.33 give 16.5, which
        // rounds to 17 px.
        int filled = Math.round(w * Math.max(0f, Math.min(1f, fraction)));
        if (filled > 0) {
            GuiComponent.m_93172_(pose, x, y, x + filled, y + h, color);
        }
    }

    /** Word-wrapped text scaled by a pose transform. Returns the rendered height. */
    public static int wrapped(PoseStack pose, Font font, Component text, float x, float y,
                              int maxWidth, float scale, int color) {
        // The wrap width is in unscaled units: maxWidth 160 at scale 0.75 allows lines of 213 px.
        List<FormattedCharSequence> lines = font.m_92923_(text, (int) (maxWidth / scale));
        // Every push is matched by the pop below, so callers get their transform back unchanged.
        pose.m_85836_();
        pose.m_85837_(x, y, 0);
        pose.m_85841_(scale, scale, 1f);
        for (int i = 0; i < lines.size(); i++) {
            font.m_92877_(pose, lines.get(i), 0, i * 9, color);
        }
        pose.m_85849_();
        // Lines are 9 px apart before scaling. For example, 2 lines at 0.75 give round(13.5) = 14.
        return Math.round(lines.size() * 9 * scale);
    }

    /** Single-line text that visually fits maxWidth: shrinks gently and
     *  ellipsizes as a last resort. Never wraps. */
    public static void fitted(PoseStack pose, Font font, Component text, float x, float y,
                              int maxWidth, int color, boolean shadow) {
        int width = font.m_92852_(text);
        // Shrinks no further than 0.6. Text 300 px wide with maxWidth 150 would need 0.5, so it
        // gets 0.6 and is then cut.
        float scale = width <= maxWidth ? 1f : Math.max(0.6f, (float) maxWidth / width);

        FormattedCharSequence line = text.m_7532_();
        // True only when the 0.6 floor was reached.
        if (width * scale > maxWidth) {
            // The cut width is in unscaled units, less the space the ellipsis takes.
            FormattedText cut = font.m_92854_(text, (int) (maxWidth / scale) - font.m_92895_("..."));
            line = Language.m_128107_()
                    .m_5536_(FormattedText.m_130773_(cut, FormattedText.m_130775_("...")));
        }

        pose.m_85836_();
        // Shifts down by (1 - scale) * 4 so shrunken text stays centred on the line. At 0.6 that
        // is 1.6 px.
        pose.m_85837_(x, y + (1f - scale) * 4f, 0);
        pose.m_85841_(scale, scale, 1f);
        if (shadow) {
            font.m_92744_(pose, line, 0, 0, color);
        } else {
            font.m_92877_(pose, line, 0, 0, color);
        }
        pose.m_85849_();
    }

    /** Progress arrow drawn with fills. */
    public static void arrow(PoseStack pose, int x, int y, int color) {
        GuiComponent.m_93172_(pose, x, y + 3, x + 16, y + 6, color);
        for (int i = 0; i < 5; i++) {
            GuiComponent.m_93172_(pose, x + 12 + i, y + i - 1, x + 13 + i, y + 10 - i, color);
        }
    }
}
