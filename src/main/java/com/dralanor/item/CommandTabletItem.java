/*
 * Keeps two block links on the tablet's own stack tag, each a compound holding a dimension id
 * string and a block position, under the keys in WORK and STORAGE. onItemUseFirst writes a link
 * from a block click on the server and messages the player, m_7203_ clears both links or reports
 * them, and describe and the tooltip read them back through read. read returns null for a missing
 * or unparsable entry, and every display shows "-" in that case. interactWithEntity only opens the
 * command screen on the client; on the server it just claims the click when the player owns the
 * partner.
 */
package com.dralanor.item;

import com.dralanor.client.ClientHooks;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.DistExecutor;

/** The command tablet is the player's remote for a partner. Clicking a partner opens the command
 * screen; using it on blocks sets its work-area / storage links. Sneak+use in the air clears the
 * links, plain use in the air shows them. */
public class CommandTabletItem extends Item implements PartnerInteractItem {

    /**
     * Tag keys for the two links; write, read and the clearing in m_7203_ must all use the same
     * key for a link, or a cleared link would still read back.
     */
    private static final String WORK = "WorkArea";
    private static final String STORAGE = "Storage";

    public CommandTabletItem(Properties properties) {
        super(properties);
    }

    /**
     * Right-clicking a partner opens the command screen client-side (handled by {@link ClientHooks}).
     */
    @Override
    public InteractionResult interactWithEntity(ItemStack stack, Player player, Entity target, InteractionHand hand) {
        // On the client the result depends only on whether ClientHooks opened the screen; the
        // nested supplier keeps that client-only call from being reached off Dist.CLIENT, and
        // Boolean.TRUE.equals treats a null result as not opened.
        if (player.f_19853_.f_46443_) {
            // Pass if the screen did not open, so the click can reach other uses.
            Boolean opened = DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
                    () -> () -> ClientHooks.tryOpenCommandScreen(target.m_19879_(), hand));
            return Boolean.TRUE.equals(opened) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        // Server side: the click is claimed only for the partner's owner; a target with no partner
        // context, or a stranger's partner, gets PASS.
        PartnerContext context = PartnerManager.context(target);
        return context != null && context.isOwnedBy(player) ? InteractionResult.CONSUME : InteractionResult.PASS;
    }

    /** Block interactions claim before anything else: sneak+right-click any block binds the work
     * area, plain right-click on an item-handling block binds storage. */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.m_43723_();
        // Without a player there is nobody to check for sneaking or to message, so the use is
        // passed on untouched.
        if (player == null) {
            return InteractionResult.PASS;
        }
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        // The sneak branch comes first, so sneak-clicking a container binds the work area and
        // never storage.
        if (player.m_36341_()) { // sneak + use -> work area
            // Only the server writes the tag and sends the message; the client returns the same
            // sided result without changing the stack.
            if (!level.f_46443_) {
                write(stack, WORK, GlobalPos.m_122643_(level.m_46472_(), pos));
                PartnerManager.message(player, Component.m_237110_("message.dralanor.tablet.work_area", pos.m_123344_())
                        .m_130940_(ChatFormatting.AQUA));
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Plain right-click on an item handler -> storage
        BlockEntity blockEntity = level.m_7702_(pos);
        // Only block entities exposing Forge's item-handler capability count as storage; any other
        // block with plain use falls to PASS.
        if (blockEntity != null && blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent()) {
            if (!level.f_46443_) {
                write(stack, STORAGE, GlobalPos.m_122643_(level.m_46472_(), pos));
                PartnerManager.message(player, Component.m_237110_("message.dralanor.tablet.storage", pos.m_123344_())
                        .m_130940_(ChatFormatting.GREEN));
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    /** Use on empty space (or a non-container block): sneak clears bindings, otherwise
     * read back the current links. The screen itself opens on entity-click instead (see above). */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            // Removing both keys makes read return null for each afterwards, so describe and the
            // tooltip show "-" for both.
            if (player.m_36341_()) { // sneak + use -> clear both bindings
                stack.m_41749_(WORK);
                stack.m_41749_(STORAGE);
                PartnerManager.message(player, Component.m_237115_("message.dralanor.tablet.cleared"));
            } else {
                PartnerManager.message(player, describe(stack));
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Each link is shown by its position alone, with the dimension left out, or as "-" when read
     * gives null.
     */
    private static Component describe(ItemStack stack) {
        GlobalPos work = workArea(stack);
        GlobalPos storage = storage(stack);
        return Component.m_237110_("message.dralanor.tablet.links",
                work != null ? work.m_122646_().m_123344_() : "-",
                storage != null ? storage.m_122646_().m_123344_() : "-");
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        GlobalPos work = workArea(stack);
        GlobalPos storage = storage(stack);
        tooltip.add(Component.m_237110_("tooltip.dralanor.tablet.work",
                work != null ? work.m_122646_().m_123344_() : "-").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237110_("tooltip.dralanor.tablet.storage",
                storage != null ? storage.m_122646_().m_123344_() : "-").m_130940_(ChatFormatting.GREEN));
        // Adds four help lines with keys ending .help.0 to .help.3; each needs a translation entry
        // or the raw key is shown.
        for (int i = 0; i < 4; i++) {
            tooltip.add(Component.m_237115_("tooltip.dralanor.tablet.help." + i).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    @Nullable
    public static GlobalPos workArea(ItemStack stack) {
        return read(stack, WORK);
    }

    @Nullable
    public static GlobalPos storage(ItemStack stack) {
        return read(stack, STORAGE);
    }

    /**
     * Stores the dimension as its id string and the position through NbtUtils, replacing any
     * earlier entry under the same key.
     */
    private static void write(ItemStack stack, String key, GlobalPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Dim", pos.m_122640_().m_135782_().toString());
        tag.m_128365_("Pos", NbtUtils.m_129224_(pos.m_122646_()));
        stack.m_41784_().m_128365_(key, tag);
    }

    @Nullable
    private static GlobalPos read(ItemStack stack, String key) {
        CompoundTag root = stack.m_41783_();
        // 10 is the NBT compound type id, so a missing root tag, a missing key or a non-compound
        // value under it all give null.
        if (root == null || !root.m_128425_(key, 10)) {
            return null;
        }
        CompoundTag entry = root.m_128469_(key);
        // An unparsable dimension string gives null here, and the link is then treated as absent
        // rather than failing.
        ResourceLocation dim = ResourceLocation.m_135820_(entry.m_128461_("Dim"));
        if (dim == null) {
            return null;
        }
        // The dimension key is rebuilt from the stored id; read does not check that such a
        // dimension exists.
        return GlobalPos.m_122643_(ResourceKey.m_135785_(Registry.f_122819_, dim), NbtUtils.m_129239_(entry.m_128469_("Pos")));
    }

}
