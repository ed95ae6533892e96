/*
 * A workbench menu that shows a repaired or upgraded catcher in its result slot as a preview, and
 * spends ingredients only when that preview is taken. Every edit to the three input slots reaches
 * m_6199_, which rebuilds the preview through updateResult and stores the material and core cost
 * in fields. Taking the result runs consumeInputs, which reads those costs, shrinks the inputs,
 * keeps a linked partner record's tier in step on the server, and rebuilds the preview from what
 * is left. When the menu closes, only the inputs go back to the player.
 */
package com.dralanor.block;

import com.dralanor.capture.CatcherTier;
import com.dralanor.item.MobCatcherItem;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModItems;
import com.dralanor.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Repairs a damaged catcher with catcher fragments, or upgrades it to the next tier with that tier's
 * material and a capture core.
 */
public class CaptureWorkbenchMenu extends AbstractContainerMenu {

    /**
     * These are slot positions in the menu: the inputs use their container index and RESULT is the
     * fourth slot added. Inventory rows follow at 4-30 and the hotbar at 31-39, and the quick-move
     * ranges depend on that order.
     */
    public static final int CATCHER = 0, MATERIAL = 1, CORE = 2, RESULT = 3;

    private final ContainerLevelAccess access;
    private final Player player;
    /**
     * Overriding the container's change hook sends every input edit, including the removals in
     * consumeInputs, back into the menu, so the preview never lags behind the slots.
     */
    private final SimpleContainer inputs = new SimpleContainer(3) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            CaptureWorkbenchMenu.this.m_6199_(this);
        }
    };
    private final ResultContainer result = new ResultContainer();
    /** Ingredient counts to consume when the result slot is taken — fixed when the result was built. */
    private int costMaterial, costCore;

    /**
     * This constructor builds the same slot layout with f_39287_ access, so slot indices match the
     * block-backed constructor.
     */
    public CaptureWorkbenchMenu(int id, Inventory inv, FriendlyByteBuf extra) {
        this(id, inv, ContainerLevelAccess.f_39287_);
    }

    public CaptureWorkbenchMenu(int id, Inventory inv, ContainerLevelAccess access) {
        super(ModMenus.CAPTURE_WORKBENCH.get(), id);
        this.access = access;
        this.player = inv.f_35978_;
        m_38897_(new Slot(inputs, CATCHER, 27, 35) {
            @Override
            public boolean m_5857_(ItemStack s) {
                return s.m_41720_() instanceof MobCatcherItem;
            }
        });
        m_38897_(new Slot(inputs, MATERIAL, 62, 35));
        m_38897_(new Slot(inputs, CORE, 62, 17) {
            @Override
            public boolean m_5857_(ItemStack s) {
                return s.m_150930_(ModItems.CAPTURE_CORE.get());
            }
        });
        // The result slot refuses placement, so taking from it is the only way ingredients are
        // spent.
        m_38897_(new Slot(result, 0, 134, 35) {
            @Override
            public boolean m_5857_(ItemStack s) {
                return false;
            }

            @Override
            public void m_142406_(Player taker, ItemStack stack) {
                // consumeInputs runs before the super call, so the inputs are reduced as the taken
                // stack is handed over.
                consumeInputs(taker, stack);
                super.m_142406_(taker, stack);
            }
        });
        // Inventory rows map to inventory indices 9-35, and the hotbar row below uses 0-8.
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
    public void m_6199_(Container inv) {
        super.m_6199_(inv);
        if (inv == inputs) updateResult();
    }

    private void updateResult() {
        ItemStack catcher = inputs.m_8020_(CATCHER);
        ItemStack material = inputs.m_8020_(MATERIAL);
        ItemStack core = inputs.m_8020_(CORE);
        ItemStack out = ItemStack.f_41583_;
        // Costs are reset before each rebuild, so an empty or invalid input leaves nothing to
        // consume.
        costMaterial = 0;
        costCore = 0;
        if (catcher.m_41720_() instanceof MobCatcherItem catcherItem) {
            CatcherTier next = catcherItem.tier().next();
            // Repair is tried first, so fragments on a damaged catcher never fall through to an
            // upgrade.
            if (material.m_150930_(ModItems.CATCHER_FRAGMENT.get()) && catcher.m_41768_()) {
                // Repair: each fragment removes 2 damage, using only as many as are needed.
                int materialNeeded = (catcher.m_41773_() + 1) / 2;
                // Rounding up covers odd damage. For damage 5 with 10 fragments, 3 are needed,
                // damage becomes max(0, 5 - 6) = 0 and the cost is 3. With only 2 fragments,
                // damage drops to 1 and the cost is 2.
                int applied = Math.min(materialNeeded, material.m_41613_());
                out = catcher.m_41777_();
                out.m_41721_(Math.max(0, catcher.m_41773_() - applied * 2));
                costMaterial = applied;
            } else if (next != null && next.material() != null
                    && material.m_204117_(next.material())
                    && material.m_41613_() >= next.upgradeCost()
                    && core.m_150930_(ModItems.CAPTURE_CORE.get())) {
                // An upgrade needs a next tier that has a material, at least upgradeCost of that
                // material, and a core. The new stack copies the old stack's tag.
                out = new ItemStack(ModItems.catcher(next));
                if (catcher.m_41783_() != null) out.m_41751_(catcher.m_41783_().m_6426_());
                out.m_41721_(0); // a tier does not carry the old tier's wear across
                costMaterial = next.upgradeCost();
                costCore = 1;
            }
        }
        // An empty stack is written when neither branch matched, which clears a stale preview.
        result.m_6836_(0, out);
        m_38946_();
    }

    private void consumeInputs(Player taker, ItemStack taken) {
        // Capture locals first — m_7407_ fires onChange synchronously, which calls updateResult()
        // and overwrites the fields. consumption must read what was set when the result was built.
        int material = costMaterial;
        int core = costCore;
        // One catcher is always removed, whichever branch built the result; material and core
        // counts come from the captured costs.
        inputs.m_7407_(CATCHER, 1);
        if (material > 0) inputs.m_7407_(MATERIAL, material);
        if (core > 0) inputs.m_7407_(CORE, core);
        // If the taken catcher is its partner's current link, keep the partner's recorded tier in step.
        if (taker instanceof ServerPlayer sp && taken.m_41720_() instanceof MobCatcherItem caught) {
            // This runs only for a server player. The taken stack is the new result, so
            // caught.tier() is written to the record when the catcher is that partner's current
            // link, and m_77762_ is then called on the registry.
            PartnerRecord rec = PartnerManager.registry(sp.m_20194_())
                    .get(CatcherData.partnerId(taken));
            if (rec != null && CatcherData.isCurrentLink(taken, rec)) {
                rec.tier = caught.tier();
                PartnerManager.registry(sp.m_20194_()).m_77762_();
            }
        }
        access.m_39292_((level, pos) -> level.m_5594_(null, pos,
                SoundEvents.f_12471_, SoundSource.BLOCKS, 1f, 1f));
        // Rebuilding from the leftover inputs lets the remaining ingredients produce another
        // result right away.
        updateResult();
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, ModBlocks.CAPTURE_WORKBENCH.get());
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Only the inputs are handed back; the result slot only previews them.
        access.m_39292_((level, pos) -> m_150411_(player, inputs));
    }

    @Override
    public ItemStack m_7648_(Player taker, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        if (index == RESULT) {
            // Result stacks go into the player slots, filling from the end of the range, and
            // m_40234_ then receives the moved stack and its copy.
            if (!m_38903_(stack, 4, this.f_38839_.size(), true)) return ItemStack.f_41583_;
            slot.m_40234_(stack, copy);
        } else if (index < 3) {
            if (!m_38903_(stack, 4, this.f_38839_.size(), true)) return ItemStack.f_41583_;
        } else {
            if (stack.m_41720_() instanceof MobCatcherItem) {
                // From the player inventory, catchers go only to slot 0 and cores only to an empty
                // core slot. Anything else, including a core when that slot is full, is tried in
                // the material slot.
                if (!m_38903_(stack, CATCHER, 1, false)) return ItemStack.f_41583_;
            } else if (stack.m_150930_(ModItems.CAPTURE_CORE.get())
                    && !this.f_38839_.get(CORE).m_6657_()) {
                if (!m_38903_(stack, CORE, 3, false)) return ItemStack.f_41583_;
            } else if (!m_38903_(stack, MATERIAL, 2, false)) {
                return ItemStack.f_41583_;
            }
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        // An unchanged count means nothing moved, so empty is returned to signal no transfer.
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        // The moved stack may now be empty; report the taken item itself.
        slot.m_142406_(taker, copy);
        // For the result slot, the m_142406_ call above runs consumeInputs, so a shift-click
        // spends ingredients just like a normal take.
        return copy;
    }
}
