/*
 * Lets an item handle a click on an entity through interactWithEntity, which returns the
 * InteractionResult for that click.
 */
package com.dralanor.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Items can intercept right-click interactions against mobs. */
public interface PartnerInteractItem {
    InteractionResult interactWithEntity(ItemStack stack, Player player, Entity target, InteractionHand hand);
}
