// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class BookViewScreen extends Screen {
    private final BookAccess access;
    private int page;

    public BookViewScreen(BookAccess access) {
        super(Component.m_237113_(""));
        this.access = access;
    }

    public BookAccess access() {
        return access;
    }

    public int page() {
        return page;
    }

    // Turns to a page if the book has it.
    public boolean setPage(int index) {
        if (index < 0 || index >= access.m_5732_()) return false;
        page = index;
        return true;
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        int y = 32;
        for (FormattedCharSequence line : f_96547_.m_92923_(access.pageText(page), 114)) {
            f_96547_.m_92877_(pose, line, (f_96543_ - 192) / 2 + 36, y, 0);
            y += 9;
        }
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    public interface BookAccess {
        int m_5732_();

        FormattedText m_7303_(int index);

        default FormattedText pageText(int index) {
            return index >= 0 && index < m_5732_() ? m_7303_(index) : FormattedText.m_130775_("");
        }
    }
}
