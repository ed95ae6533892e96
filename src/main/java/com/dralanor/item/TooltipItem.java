/*
 * Adds a fixed number of gray tooltip lines to an item. Each line is a translation key formed from
 * m_5524_(), then ".tooltip.", then the line index.
 */
package com.dralanor.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Base for items whose extra detail is conveyed through translated tooltip lines. */
public class TooltipItem extends Item {
    /**
     * The number of tooltip lines; with a value of 2, the keys end in .tooltip.0 and .tooltip.1,
     * and with 0 no lines are added.
     */
    private final int lines;

    public TooltipItem(Properties props, int lines) {
        super(props);
        this.lines = lines;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        for (int i = 0; i < lines; i++) {
            tooltip.add(Component.m_237115_(m_5524_() + ".tooltip." + i)
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
