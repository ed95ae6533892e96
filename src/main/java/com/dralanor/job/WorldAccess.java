package com.dralanor.job;

import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.DralanorTags;
import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.items.IItemHandler;

/**
 * World helpers shared by the jobs: permission gates and tool selection.
 */
public final class WorldAccess {

    private WorldAccess() {
    }

    /** Basic physical checks for breaking a block. */
    public static boolean breakableBasic(ServerLevel level, BlockPos pos, BlockState state) {
        // Air and fluids are never work targets.
        if (state.m_60795_() || state.m_60734_() instanceof LiquidBlock) {
            return false;
        }
        // A negative destroy speed marks an unbreakable block.
        if (state.m_60800_(level, pos) < 0.0F) {
            return false;
        }
        if (state.m_204336_(DralanorTags.WORKER_PROTECTED)) {
            return false;
        }
        // Block entities (chests, beacons, ...) are never broken by a worker.
        return level.m_7702_(pos) == null;
    }

    /**
     * Full permission chain for breaking: physical, {@code onEntityDestroyBlock}
     * (which other mods use to protect regions), the standard mob-griefing rule
     * for trainer-owned partners — and, for player-owned partners when claims
     * are respected, a break-event check.
     */
    public static boolean mayBreak(PartnerContext ctx, ServerLevel level, BlockPos pos, BlockState state) {
        // Cheap local checks run before any event is posted.
        if (!breakableBasic(level, pos, state)) {
            return false;
        }
        // Returns false when a handler vetoes the break.
        if (!ForgeEventFactory.onEntityDestroyBlock(ctx.mob, pos, state)) {
            return false;
        }
        // Trainer-owned partners also follow the vanilla mob-griefing rule.
        if (ctx.record.ownerKind == PartnerRecord.OwnerKind.TRAINER
                && !ForgeEventFactory.getMobGriefingEvent(level, ctx.mob)) {
            return false;
        }
        // Null for trainer-owned partners or when claims are ignored, which skips the break event.
        FakePlayer player = ownerProxy(ctx, level);
        // post returns true when a listener cancelled the event, and that denies the break.
        if (player != null && MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
            return false;
        }
        return true;
    }

    /** May the partner place here? Only constrained by player claims. */
    public static boolean mayPlace(PartnerContext ctx, ServerLevel level, BlockPos pos) {
        FakePlayer player = ownerProxy(ctx, level);
        if (player == null) {
            return true;
        }
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
        // onBlockPlace returns true when cancelled, hence the negation. UP is passed as the face
        // placed against.
        return !ForgeEventFactory.onBlockPlace(player, snapshot, Direction.UP);
    }

    @Nullable
    private static FakePlayer ownerProxy(PartnerContext ctx, ServerLevel level) {
        if (!DralanorConfig.SERVER.respectClaims.get() || ctx.record.ownerKind != PartnerRecord.OwnerKind.PLAYER) {
            return null;
        }
        String name = ctx.record.ownerName.isEmpty() ? "[Dralanor]" : ctx.record.ownerName;
        // The fake player carries the owner's UUID, so claim handlers judge the action as the
        // owner's.
        return FakePlayerFactory.get(level, new GameProfile(ctx.record.owner, name));
    }

    /**
     * Picks the held tool when it works on {@code state}, otherwise creates a
     * tool for that material whose grade — wooden, stone, iron, diamond —
     * rises with the partner's level.
     */
    public static ItemStack toolFor(PartnerContext ctx, BlockState state) {
        ItemStack held = ctx.mob.m_21205_();
        // This returns the held stack itself, not a copy, so any wear the caller applies lands on
        // the mob's own item.
        if (!held.m_41619_() && held.m_41735_(state)) {
            return held;
        }
        int level = ctx.record.level;
        // Levels 0–9 pick index 0, 10–19 index 1, 20–29 index 2, and 30 and up index 3. Level 25
        // gives the third entry, and negative levels give index 0.
        int era = level >= 30 ? 3 : level >= 20 ? 2 : level >= 10 ? 1 : 0;
        Item[] tools;
        if (state.m_204336_(BlockTags.f_144280_)) {
            tools = new Item[]{Items.f_42428_, Items.f_42386_, Items.f_42391_, Items.f_42396_};
        } else if (state.m_204336_(BlockTags.f_144283_)) {
            tools = new Item[]{Items.f_42426_, Items.f_42384_, Items.f_42389_, Items.f_42394_};
        } else if (state.m_204336_(BlockTags.f_144281_)) {
            tools = new Item[]{Items.f_42429_, Items.f_42387_, Items.f_42392_, Items.f_42397_};
        } else {
            tools = new Item[]{Items.f_42427_, Items.f_42385_, Items.f_42390_, Items.f_42395_};
        }
        // A fresh stack that the mob does not hold.
        return new ItemStack(tools[era]);
    }

    /** Resolves an inventory behind a block entity, trying the top face first. */
    @Nullable
    public static IItemHandler handlerAt(ServerLevel level, BlockPos pos) {
        // An unloaded position returns null rather than loading its chunk.
        if (!level.m_46749_(pos)) {
            return null;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) {
            return null;
        }
        IItemHandler handler = blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP)
                .resolve().orElse(null);
        if (handler == null) {
            // Falls back to the unsided handler for blocks that expose none on the top face.
            handler = blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().orElse(null);
        }
        return handler;
    }
}
