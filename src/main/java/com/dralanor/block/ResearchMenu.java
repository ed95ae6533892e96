/*
 * Container menu for the research table. A filled catcher in the first input slot selects a
 * species, and the research button spends experience levels and capture cores from the second slot
 * to raise the clicking player's research on that species by one tier. On the server, the three
 * synced values (level, level cost and core cost) are computed on each read from the catcher and
 * Reputation. The client constructor instead supplies a plain three-value store. Any change to the
 * inputs runs m_6199_, which calls m_38946_. On close, m_6877_ passes the player and the inputs to
 * m_150411_ through the level access.
 */
package com.dralanor.block;

import com.dralanor.battle.Reputation;
import com.dralanor.item.MobCatcherItem;
import com.dralanor.partner.CatcherData;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModItems;
import com.dralanor.registry.ModMenus;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The Research UI: a filled catcher names the species, capture cores and
 * experience levels pay for raising the player's research on that species.
 */
public class ResearchMenu extends AbstractContainerMenu {

    /**
     * The button is refused once the clicker's research is at or above this value, so clicking can
     * raise research no higher than 3.
     */
    public static final int MAX_LEVEL = 3;
    /**
     * The only button id m_6366_ handles; any other id returns false.
     */
    public static final int BUTTON_RESEARCH = 0;

    /** Levels needed for the next tier of research. */
    public static int costLevels(int currentLevel) { return 5 * (currentLevel + 1); }
    /** Capture cores consumed per research tier. */
    public static int costCores(int currentLevel) { return 1 + currentLevel; }

    private final ContainerLevelAccess access;
    private final Player player;
    /**
     * Slot 0 holds the catcher and slot 1 the cores. m_6596_ is overridden so every change to
     * either stack runs this menu's m_6199_, keeping the derived costs in step with the catcher
     * placed.
     */
    private final SimpleContainer inputs = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            ResearchMenu.this.m_6199_(this);
        }
    };
    /**
     * Index 0 is the current level, which is -1 with no filled catcher. Index 1 is the level cost
     * and index 2 the core cost.
     */
    private final ContainerData data;

    /** Client-side: no level access, data is synced into 3 ints. */
    @SuppressWarnings("unused")
    public ResearchMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // The buffer is never read. Passing a non-null store makes the private constructor skip
        // the computed data.
        this(id, inv, ContainerLevelAccess.f_39287_, new SimpleContainerData(3));
    }

    public ResearchMenu(int id, Inventory inv, ContainerLevelAccess access) {
        // Null data makes the private constructor build the computed store below.
        this(id, inv, access, null);
    }

    private ResearchMenu(int id, Inventory inv, ContainerLevelAccess access,
                         @Nullable ContainerData clientData) {
        super(ModMenus.RESEARCH_TABLE.get(), id);
        this.access = access;
        // Kept so the computed data can read this player's research; m_6366_ uses the clicker
        // passed to it instead.
        this.player = inv.f_35978_;
        this.data = clientData != null ? clientData : new ContainerData() {
            @Override
            public int m_6413_(int index) {
                // Recomputed on every read, so no value is stored. With no species, level is -1
                // and both costs come out as 0 (5 × 0 and 1 + -1).
                int level = currentLevel();
                return switch (index) {
                    case 0 -> level;
                    case 1 -> costLevels(level);
                    default -> costCores(level);
                };
            }

            @Override
            public void m_8050_(int index, int value) {}

            @Override
            public int m_6499_() {
                return 3;
            }
        };

        // Catcher slot: it takes only a filled MobCatcherItem, and m_6641_ limits it to one.
        m_38897_(new Slot(inputs, 0, 44, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof MobCatcherItem && CatcherData.isFilled(stack);
            }

            @Override
            public int m_6641_() {
                return 1;
            }
        });
        m_38897_(new Slot(inputs, 1, 116, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(ModItems.CAPTURE_CORE.get());
            }
        });

        // Inventory rows (indices 9-35) come first, then the hotbar (0-8). Menu slots 2-37
        // therefore cover the whole player inventory, which m_7648_ relies on.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));

        // Registers the three values for syncing to the client's store.
        m_38884_(data);
    }

    @Nullable
    private ResourceLocation species() {
        ItemStack catcher = inputs.m_8020_(0);
        return CatcherData.isFilled(catcher) ? CatcherData.cachedType(catcher) : null;
    }

    private int currentLevel() {
        ResourceLocation species = species();
        // -1 stands for "no species" and flows into data index 0.
        return species == null ? -1 : Reputation.research(player, species);
    }

    // ---------- client-side accessors ----------

    public int level() { return data.m_6413_(0); }
    /**
     * These read the data, so on the client they show the values synced from the server.
     */
    public int levelCost() { return data.m_6413_(1); }
    public int coreCost() { return data.m_6413_(2); }
    public ItemStack catcher() { return inputs.m_8020_(0); }

    // ---------- server-side ----------

    @Override
    public boolean m_6366_(Player clicker, int id) {
        if (id != BUTTON_RESEARCH) return false;
        ResourceLocation species = species();
        if (species == null) return false;
        // Research is read for the clicker, not for the player the menu was built with.
        int level = Reputation.research(clicker, species);
        if (level >= MAX_LEVEL) return false;

        // At level 1 the next tier costs 10 levels and 2 cores; at level 2 it costs 15 levels and
        // 3 cores.
        int levels = costLevels(level);
        int cores = costCores(level);
        // Creative players skip both the checks and the payment.
        boolean creative = clicker.m_150110_().f_35937_;
        if (!creative) {
            // Both costs are checked before anything is taken, so a refused click leaves levels
            // and cores untouched.
            if (clicker.f_36078_ < levels) return false;
            if (inputs.m_8020_(1).m_41613_() < cores) return false;
        }
        if (!creative) {
            clicker.m_6749_(-levels);
            inputs.m_7407_(1, cores);
        }
        // Exactly one tier per click.
        Reputation.setResearch(clicker, species, level + 1);
        access.m_39292_((lvl, pos) ->
                lvl.m_5594_(null, pos, SoundEvents.f_11887_,
                        SoundSource.BLOCKS, 1.0f, 1.0f));
        // Called after the research change, since every data value derives from it.
        m_38946_();
        return true;
    }

    @Override
    public void m_6199_(Container container) {
        super.m_6199_(container);
        m_38946_();
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, ModBlocks.RESEARCH_TABLE.get());
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Runs only if the access yields a level and position.
        access.m_39292_((level, pos) -> m_150411_(player, inputs));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // For slots 0-1, the stack moves into the player slots (2 to the end). From the inventory,
        // a catcher tries slot 0 and anything else tries slot 1, whose filter admits only cores.
        // The result is empty when nothing moved, and otherwise a copy of the original stack.
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        if (index < 2) {
            if (!m_38903_(stack, 2, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (stack.m_41720_() instanceof MobCatcherItem) {
            if (!m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 1, 2, false)) {
            return ItemStack.f_41583_;
        }
        // A fully moved stack leaves the slot empty; a partial move calls m_6654_ on the slot.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }
}
