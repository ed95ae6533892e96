// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    // The filter sees the whole new text; accepted text is then cut to the maximum length.
    public void m_94144_(String text) {
        if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) value = value.substring(0, length);
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    // Read-only only stops typing, and nobody types here; setting the value still works.
    public void m_94186_(boolean editable) {}

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        font.m_92883_(pose, value, x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }
}
