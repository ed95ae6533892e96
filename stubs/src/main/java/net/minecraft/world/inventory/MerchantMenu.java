// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * A merchant's trade menu on the server: payment slots 0 and 1, the result slot 2, then the
 * player's inventory (3..29) and hotbar (30..38). There is no trade screen: choosing an offer is
 * what the select-trade packet does, m_40063_ then m_40073_. Taking the result pays the offer.
 */
public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private final Player player;
    private final SimpleContainer payment = new SimpleContainer(2);
    private final ResultContainer result = new ResultContainer();
    private int selectionHint = -1;
    @Nullable private MerchantOffer active;

    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(null, containerId);
        this.trader = trader;
        this.player = inventory.f_35978_;
        m_38897_(new Slot(payment, 0, 136, 37));
        m_38897_(new Slot(payment, 1, 162, 37));
        m_38897_(new Slot(result, 0, 220, 37) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
            @Override public void m_142406_(Player p, ItemStack taken) { trade(); }
        });
        for (int i = 9; i < 36; i++) m_38897_(new Slot(inventory, i, 0, 0));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 0, 0));
    }

    public MerchantOffers m_40075_() { return trader.m_6616_(); }

    /** setSelectionHint: the chosen offer is matched first. */
    public void m_40063_(int index) { selectionHint = index; updateResult(); }

    /** tryMoveItems: the payment goes back, then the chosen offer's costs come out of the inventory. */
    public void m_40073_(int index) {
        MerchantOffers offers = m_40075_();
        if (index < 0 || index >= offers.size()) return;
        m_150411_(player, payment);
        fill(0, offers.get(index).m_45352_());
        fill(1, offers.get(index).m_45364_());
        updateResult();
    }

    private void fill(int slot, ItemStack cost) {
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (cost.m_41619_() || !s.m_150930_(cost.m_41720_())) continue;
            ItemStack here = payment.m_8020_(slot);
            int n = Math.min(s.m_41613_(), s.m_41741_() - here.m_41613_());
            if (here.m_41619_()) payment.m_6836_(slot, s.m_41620_(n));
            else { s.m_41774_(n); here.m_41769_(n); }
        }
    }

    private void updateResult() {
        active = null;
        MerchantOffers offers = m_40075_();
        for (int i = -1; i < offers.size() && active == null; i++) {
            int idx = i < 0 ? selectionHint : i;
            if (idx < 0 || idx >= offers.size()) continue;
            MerchantOffer o = offers.get(idx);
            if (!o.m_45380_() && covers(payment.m_8020_(0), o.m_45352_()) && covers(payment.m_8020_(1), o.m_45364_())) active = o;
        }
        result.m_6836_(0, active == null ? ItemStack.f_41583_ : active.m_45368_().m_41777_());
    }

    private static boolean covers(ItemStack have, ItemStack cost) {
        return cost.m_41619_() ? have.m_41619_() : have.m_150930_(cost.m_41720_()) && have.m_41613_() >= cost.m_41613_();
    }

    private void trade() {
        if (active == null) return;
        if (!active.m_45352_().m_41619_()) payment.m_8020_(0).m_41774_(active.m_45352_().m_41613_());
        if (!active.m_45364_().m_41619_()) payment.m_8020_(1).m_41774_(active.m_45364_().m_41613_());
        trader.m_6996_(active);
        active = null;
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType type, Player p) {
        super.m_150399_(slotId, button, type, p);
        updateResult();
    }

    @Override
    public boolean m_6875_(Player p) { return trader.m_7962_() == p; }

    @Override
    public ItemStack m_7648_(Player p, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
        if (!(index < 3 ? m_38903_(stack, 3, 39, true) : m_38903_(stack, 0, 2, false))) return ItemStack.f_41583_;
        if (index == 2) slot.m_142406_(p, copy);
        return copy;
    }

    /** Closing: the payment goes back and the merchant has no customer any more. */
    @Override
    public void m_6877_(Player p) {
        super.m_6877_(p);
        trader.m_7189_(null);
        if (!p.f_19853_.f_46443_) m_150411_(p, payment);
    }
}
