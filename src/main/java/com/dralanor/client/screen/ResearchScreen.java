/*
 * Shows the research menu: a catcher slot, a row of level pips, the partner's name, bonus and
 * cost, and a research button. Everything is drawn from the menu's catcher(), level(), levelCost()
 * and coreCost(). The button is enabled on each m_181908_ call only when the catcher is filled and
 * the level is between 0 and MAX_LEVEL - 1. When clicked, the button passes the menu's f_38840_
 * and ResearchMenu.BUTTON_RESEARCH to m_105208_.
 */
package com.dralanor.client.screen;

import com.dralanor.block.ResearchMenu;
import com.dralanor.partner.CatcherData;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Research Terminal: catcher slot + level preview + research action.
 */
public class ResearchScreen extends AbstractContainerScreen<ResearchMenu> {

    /**
     * Created in m_7856_ and read in m_181908_, so that method depends on m_7856_ having run
     * first.
     */
    private Button research;

    public ResearchScreen(ResearchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        research = this.m_142416_(new Button(f_97735_ + 118, f_97736_ + 55, 50, 16,
                Component.m_237115_("gui.dralanor.research.button"),
                b -> {
                    // If either reference is null, the click does nothing.
                    if (f_96541_ != null && f_96541_.f_91072_ != null) {
                        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, ResearchMenu.BUTTON_RESEARCH);
                    }
                }));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        boolean hasPartner = CatcherData.isFilled(f_97732_.catcher());
        // A negative level, or one at or above MAX_LEVEL, disables the button even when a partner
        // is present.
        research.f_93623_ = hasPartner && f_97732_.level() >= 0 && f_97732_.level() < ResearchMenu.MAX_LEVEL;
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
        // Level pips: filled up to the current level, the rest recessed.
        int level = Math.max(0, f_97732_.level());
        // Each pip is 10 pixels wide, with pips 13 pixels apart. A pip is filled when i < level,
        // so level 2 fills pips 0 and 1 and a negative level fills none.
        for (int i = 0; i < ResearchMenu.MAX_LEVEL; i++) {
            m_93172_(pose, f_97735_ + 69 + i * 13, f_97736_ + 39, f_97735_ + 79 + i * 13, f_97736_ + 47,
                    i < level ? 0xFFB57CFF : 0xFF5A5A5A);
        }
    }

    @Override
    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        super.m_7027_(pose, mouseX, mouseY);
        ItemStack catcher = f_97732_.catcher();
        // An empty catcher shows only the hint and returns early, skipping the name, bonus and
        // cost lines. The hint uses the same y 55 as the bonus line.
        if (!CatcherData.isFilled(catcher)) {
            GuiDraw.wrapped(pose, f_96547_, Component.m_237115_("gui.dralanor.research.insert"),
                    8, 55, 106, 0.75f, 0x606060);
            return;
        }
        int level = f_97732_.level();
        // A long partner name scales down in place instead of overlapping.
        GuiDraw.fitted(pose, f_96547_, CatcherData.cachedName(catcher),
                8, 18, 160, 0x404040, false);
        // The bonus is ten times the level, with negatives clamped to zero. For example, level 3
        // shows 30.
        Component stats = Component.m_237110_("gui.dralanor.research.bonus", Math.max(0, level) * 10);
        GuiDraw.wrapped(pose, f_96547_, stats, 8, 55, 106, 0.75f, 0x2E6B2E);
        // At or above MAX_LEVEL, the max-level text replaces the cost and is drawn in purple
        // instead of grey.
        Component cost = level >= ResearchMenu.MAX_LEVEL
                ? Component.m_237115_("gui.dralanor.research.max")
                : Component.m_237110_("gui.dralanor.research.cost", f_97732_.levelCost(), f_97732_.coreCost());
        GuiDraw.wrapped(pose, f_96547_, cost, 8, 62, 106, 0.75f,
                level >= ResearchMenu.MAX_LEVEL ? 0x6A2DB0 : 0x404040);
    }
}
