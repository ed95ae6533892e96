// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.multiplayer;

import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

// The local player's input. There is no connection: each action runs on the client player and
// then, as its packet would, on the matching server player of the integrated server.
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    @Nullable
    private static ServerPlayer serverPlayer(@Nullable Player player) {
        return player instanceof LocalPlayer local ? local.serverPlayer() : null;
    }

    // The action as the client player, then as its server twin; the twin's result counts.
    private static InteractionResult onBothSides(Player player, Function<Player, InteractionResult> action) {
        InteractionResult result = action.apply(player);
        ServerPlayer sp = serverPlayer(player);
        return sp != null ? action.apply(sp) : result;
    }

    // A menu button (e.g. Research): the server's open menu with that id handles it.
    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer sp = serverPlayer(minecraft.f_91074_);
        if (sp != null && sp.f_36096_.f_38840_ == containerId && sp.f_36096_.m_6366_(sp, buttonId)) {
            sp.f_36096_.m_38946_();
        }
    }

    // A slot click in the open menu, handled by the server's menu with that id.
    public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
        ServerPlayer sp = serverPlayer(player);
        Player actor = sp != null ? sp : player;
        AbstractContainerMenu menu = actor.f_36096_;
        if (menu.f_38840_ != containerId) return;
        menu.m_150399_(slotId, button, type, actor);
        menu.m_38946_();
    }

    // Right-click with the held item.
    public InteractionResult m_233721_(Player player, InteractionHand hand) {
        return onBothSides(player, p -> useItem(p, hand));
    }

    private static InteractionResult useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.f_19853_, player, hand);
        if (result.m_19095_() != stack) player.m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    // Right-click on a block: the item's Forge first-use hook, the block's use (skipped while
    // sneaking with an item), then the item's use on the block.
    public InteractionResult m_233732_(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        return onBothSides(player, p -> useOn(p, hand, hit));
    }

    private static InteractionResult useOn(Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (!stack.m_41619_()) {
            InteractionResult first = stack.onItemUseFirst(context);
            if (first != InteractionResult.PASS) return first;
        }
        Level level = player.f_19853_;
        BlockState state = level.m_8055_(hit.m_82425_());
        if (!player.m_6144_() || stack.m_41619_()) {
            InteractionResult used = state.m_60734_().m_6227_(state, level, hit.m_82425_(), player, hand, hit);
            if (used.m_19077_()) return used;
        }
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(context);
    }

    // Right-click on an entity: Forge's interact event, then the entity's own interaction, then
    // the held item's.
    public InteractionResult m_105226_(Player player, Entity target, InteractionHand hand) {
        return onBothSides(player, p -> interact(p, target, hand));
    }

    private static InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // The client level mirrors the server's own entities: the entity's and the item's part
        // runs once, for the server player, as the interact packet would have it.
        if (player.f_19853_.f_46443_ != target.f_19853_.f_46443_) return InteractionResult.PASS;
        InteractionResult result = target.m_6096_(player, hand);
        if (result.m_19077_()) return result;
        ItemStack stack = player.m_21120_(hand);
        return !stack.m_41619_() && target instanceof LivingEntity living
                ? stack.m_41647_(player, living, hand) : InteractionResult.PASS;
    }
}
