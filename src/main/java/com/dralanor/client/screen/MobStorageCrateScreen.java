/*
 * Draws the storage crate menu over the shared panel and slot backdrop, with a summary line below
 * the slots. On each label pass it scans the crate's own slots through CatcherData, counting
 * filled catchers and, among those, the injured ones. The summary turns dark red as soon as any
 * injured partner is found.
 */
package com.dralanor.client.screen;

import com.dralanor.block.MobStorageCrateBlockEntity;
import com.dralanor.block.MobStorageCrateMenu;
import com.dralanor.partner.CatcherData;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Mob Storage Crate screen: the crate's 27 slots plus a summary of how many
 *  stored partners there are and how many of them are marked injured.
 */
public class MobStorageCrateScreen extends AbstractContainerScreen<MobStorageCrateMenu> {

    public MobStorageCrateScreen(MobStorageCrateMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 180;
        this.f_97731_ = 87;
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
    }

    @Override
    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        super.m_7027_(pose, mouseX, mouseY);
        int partners = 0;
        int injured = 0;
        // The first 27 menu slots are the crate's own storage.
        for (int i = 0; i < MobStorageCrateBlockEntity.SLOTS; i++) {
            // Reads menu slots 0 to SLOTS - 1, so the crate's slots must come before the player
            // inventory in the menu.
            ItemStack stack = f_97732_.f_38839_.get(i).m_7993_();
            // Only filled catchers count, and injury is checked only inside this branch, so
            // injured never exceeds partners.
            if (CatcherData.isFilled(stack)) {
                partners++;
                if (CatcherData.cachedInjured(stack)) injured++;
            }
        }
        Component summary = Component.m_237110_("gui.dralanor.crate.summary", partners, injured);
        // For example, 5 partners with 0 injured prints in grey 0x404040, and 5 with 1 injured
        // prints in 0x8B1A1A.
        this.f_96547_.m_92889_(pose, summary, 8, 75, injured > 0 ? 0x8B1A1A : 0x404040);
    }
}
