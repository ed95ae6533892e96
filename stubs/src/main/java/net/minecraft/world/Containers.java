// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    /** Drops the whole stack as one item entity at the point; the passed stack is left empty. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.m_41619_()) return;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack.m_41620_(stack.m_41613_()));
        level.m_7967_(entity);
    }
}
