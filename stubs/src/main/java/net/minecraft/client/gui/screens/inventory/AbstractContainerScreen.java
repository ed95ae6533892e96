// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_;
    protected int f_97735_;
    protected int f_97736_;
    protected final T f_97732_;
    protected final Component f_169604_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97731_ = f_97727_ - 94;
    }

    // The panel is centred on the screen.
    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    // Background, widgets, then the labels in panel coordinates.
    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // Slots, items, the hover highlight and the carried stack are not drawn here, unlike
        // Minecraft.
        m_7286_(pose, partialTick, mouseX, mouseY);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        pose.m_85836_();
        pose.m_85837_(f_97735_, f_97736_, 0);
        m_7027_(pose, mouseX, mouseY);
        pose.m_85849_();
    }

    protected abstract void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY);

    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        f_96547_.m_92889_(pose, f_96539_, f_97728_, f_97729_, 0x404040);
        f_96547_.m_92889_(pose, f_169604_, f_97730_, f_97731_, 0x404040);
    }

    /**
     * Empty here, whereas Minecraft shows the hovered slot's item tooltip.
     */
    protected void m_7025_(PoseStack pose, int mouseX, int mouseY) {}

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Runs whatever the player's state, whereas Minecraft closes the container when the player
        // is dead or removed.
        m_181908_();
    }

    protected void m_181908_() {}

    // Closing goes through the player, so its open menu closes too.
    @Override
    public void m_7379_() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
