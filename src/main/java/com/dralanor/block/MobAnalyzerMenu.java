/*
 * A menu that pairs the analyzer's single slot with the player inventory. On the server, each
 * broadcast checks the slotted catcher and sends an AnalyzerInfoPacket of report lines only when
 * its partner or cached level changed, or a single empty report once the slot is emptied. The
 * network-built copy uses a detached AnalyzerSlot rather than the block's storage.
 */
package com.dralanor.block;

import com.dralanor.network.AnalyzerInfoPacket;
import com.dralanor.network.DralanorNetwork;
import com.dralanor.partner.CatcherData;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModMenus;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.network.PacketDistributor;

/** The analyzer's catcher slot plus the player's inventory; sends the report lines to the client. */
public class MobAnalyzerMenu extends AbstractContainerMenu {

    private final ContainerLevelAccess access;
    private final Player player;
    private final IItemHandler items;
    /**
     * This holds the last sent state. shownLevel starts at -1 and sentEmpty at false, so the first
     * broadcast always sends either an empty or a full report.
     */
    private UUID shownPartner;
    private int shownLevel = -1;
    private boolean sentEmpty;

    public MobAnalyzerMenu(int id, Inventory inv, FriendlyByteBuf extra) {
        // The network-built menu gets its own one-slot handler with a no-op callback, so its
        // contents are not backed by the block entity.
        this(id, inv, new MobAnalyzerBlockEntity.AnalyzerSlot(() -> {}), ContainerLevelAccess.f_39287_);
    }

    public MobAnalyzerMenu(int id, Inventory inv, IItemHandler items, ContainerLevelAccess access) {
        super(ModMenus.MOB_ANALYZER.get(), id);
        this.access = access;
        this.player = inv.f_35978_;
        this.items = items;
        m_38897_(new SlotItemHandler(items, 0, 17, 35));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    @Override
    public void m_38946_() {
        super.m_38946_();
        // Server side only: the report is sent when the slotted partner or its level changes, and an
        // empty report once when the slot is emptied.
        if (!(player instanceof ServerPlayer sp)) return;
        ItemStack held = items.getStackInSlot(0);
        UUID partner = CatcherData.partnerId(held);
        int level = CatcherData.cachedLevel(held);
        // While partnerId gives null, only the first broadcast sends. A catcher inserted next
        // differs from shownPartner and sends its lines, a later level change resends them, and
        // removing it sends one empty packet again.
        if (partner == null) {
            if (!sentEmpty) {
                sentEmpty = true;
                shownPartner = null;
                DralanorNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> sp),
                        new AnalyzerInfoPacket(
                                this.f_38840_, List.of()));
            }
        } else if (!Objects.equals(partner, shownPartner) || level != shownLevel) {
            shownPartner = partner;
            shownLevel = level;
            sentEmpty = false;
            // Lines are built at send time from the player's level and the held stack, and the
            // packet carries this menu's f_38840_.
            DralanorNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new AnalyzerInfoPacket(
                            this.f_38840_, AnalyzerReport.lines(
                                    sp.m_9236_(), held)));
        }
    }

    @Override
    public boolean m_6875_(Player p) {
        return m_38889_(access, p, ModBlocks.MOB_ANALYZER.get());
    }

    @Override
    public ItemStack m_7648_(Player taker, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Items in the analyzer slot go to the player slots, filling from the end of the range.
        // Items from the player slots go to slot 0, where the handler accepts one filled catcher
        // only.
        if (index == 0) {
            if (!m_38903_(stack, 1, this.f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, 1, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }
}
