// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class BookViewScreen extends Screen {
    private final BookAccess access;

    public BookViewScreen(BookAccess access) {
        super(Component.m_237113_(""));
        this.access = access;
    }

    public BookAccess access() {
        return access;
    }

    // The first page; nothing turns pages here.
    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // No book texture or page number is drawn, unlike Minecraft.
        FormattedText page = access.m_5732_() > 0 ? access.m_7303_(0) : FormattedText.m_130775_("");
        int y = 32;
        for (FormattedCharSequence line : f_96547_.m_92923_(page, 114)) {
            f_96547_.m_92877_(pose, line, (f_96543_ - 192) / 2 + 36, y, 0);
            y += 9;
        }
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    public interface BookAccess {
        int m_5732_();

        FormattedText m_7303_(int index);
    }
}
