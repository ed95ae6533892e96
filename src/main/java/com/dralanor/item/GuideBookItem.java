package com.dralanor.item;

import com.dralanor.client.ClientHooks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** The guide book is DralaNor's in-game manual. Right-clicking opens the guide screen — the
 * screen itself is client-only code, reached through the {@link ClientHooks} bridge. */
public class GuideBookItem extends TooltipItem {

    public GuideBookItem(Properties properties) {
        super(properties, 1);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The screen opens only on the client; DistExecutor keeps ClientHooks from being touched
        // on a server dist.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientHooks::openGuide);
        }
        // Success on the client, consume on the server; the stack is never used up.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}
