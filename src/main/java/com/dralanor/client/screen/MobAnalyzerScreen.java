package com.dralanor.client.screen;

import com.dralanor.block.MobAnalyzerMenu;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Analyzer screen: a reading pane drawn as a scaled line list (long lines
 *  are fitted to the pane width) over the menu slots.
 */
public class MobAnalyzerScreen extends AbstractContainerScreen<MobAnalyzerMenu> {

    /**
     * Static, so every screen shares one list, and setLines can fill it without an instance.
     */
    private static final List<Component> LINES = new ArrayList<>();

    public MobAnalyzerScreen(MobAnalyzerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = this.f_97727_ - 94;
        // Each new screen starts empty and shows the insert prompt until setLines is called.
        LINES.clear();
    }

    /** Replaces the analysis lines shown in the reading pane. */
    public static void setLines(List<Component> lines) {
        // The elements are copied in, so later changes to the caller's list are not shown.
        LINES.clear();
        LINES.addAll(lines);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(pose);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        this.m_7025_(pose, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY) {
        GuiDraw.panel(pose, f_97735_, f_97736_, f_97726_, f_97727_);
        GuiDraw.slots(pose, f_97732_, f_97735_, f_97736_);
        // Reading-pane mat sized to the scaled text area.
        m_93172_(pose, f_97735_ + 38, f_97736_ + 14, f_97735_ + 170, f_97736_ + 70, 0xFF1A2228);
    }

    @Override
    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        this.f_96547_.m_92889_(pose, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040);
        this.f_96547_.m_92889_(pose, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040);
        if (LINES.isEmpty()) {
            GuiDraw.wrapped(pose, f_96547_, Component.m_237115_("gui.dralanor.analyzer.insert"),
                    42, 18, 124, 1.0f, 0x7FB0C0);
            return;
        }
        // Scaled (0.7x) reading text; lines past the bottom of the pane are dropped.
        pose.m_85836_();
        // The translate comes before the scale, so the 41,16 offset is in unscaled pixels.
        pose.m_85837_(41, 16, 0);
        pose.m_85841_(0.7f, 0.7f, 1f);
        // At most nine lines are drawn. Rows sit at y = 0, 9, ..., 72 in scaled units, and the
        // break fires once y passes 72.
        int y = 0;
        for (Component line : LINES) {
            // 180 scaled units is 126 px at 0.7x, so a fitted line ends by x = 41 + 126 = 167,
            // inside the mat's right edge at 170.
            GuiDraw.fitted(pose, f_96547_, line, 0, y, 180, 0xFFFFFF, true);
            y += 9;
            if (y > 72) break;
        }
        pose.m_85849_();
    }
}
