/*
 * Turns a free-form target string into a matcher that world blocks and item stacks are later
 * tested against. parse resolves the text in a fixed order: blank, null or "*" gives a wildcard, a
 * leading "#" gives a tag matcher, and anything else is looked up as an id in both the block and
 * item registries. matchesBlock and matchesItem then check the wildcard first, then the tag, then
 * the exact block or item. A null result from parse means the text named no known block or item,
 * or did not parse as an id.
 */
package com.dralanor.job;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Matches blocks/items from a free-form target string.
 *
 * <ul>
 *   <li>{@code *} — anything</li>
 *   <li>{@code minecraft:oak_log} — a block id, or an item id</li>
 *   <li>{@code #minecraft:logs} — a tag</li>
 * </ul>
 */
public final class TargetMatcher {

    /**
     * Normalized form of the target: "*" for the wildcard, the trimmed input with its "#" for
     * tags, and id.toString() for ids.
     */
    private final String raw;
    private final boolean any;
    @Nullable private final Block block;
    @Nullable private final Item item;
    /**
     * Set together with itemTag only for "#" targets, and then block and item stay null; when set,
     * the tags take precedence in the match methods.
     */
    @Nullable private final TagKey<Block> blockTag;
    @Nullable private final TagKey<Item> itemTag;

    private TargetMatcher(String raw, boolean any, @Nullable Block block, @Nullable Item item,
                          @Nullable TagKey<Block> blockTag, @Nullable TagKey<Item> itemTag) {
        this.raw = raw;
        this.any = any;
        this.block = block;
        this.item = item;
        this.blockTag = blockTag;
        this.itemTag = itemTag;
    }

    /** Parses a target string, or returns null when it matches nothing known. */
    @Nullable
    public static TargetMatcher parse(String input) {
        // Null and whitespace-only input both fall through to the wildcard, so "  " behaves like
        // "*".
        String s = input == null ? "" : input.trim();
        if (s.isEmpty() || s.equals("*")) {
            return new TargetMatcher("*", true, null, null, null, null);
        }
        if (s.startsWith("#")) {
            // The same id builds both a block tag and an item tag; nothing checks that either tag
            // has members, so an unused tag still parses.
            ResourceLocation id = ResourceLocation.m_135820_(s.substring(1));
            if (id == null) {
                return null;
            }
            return new TargetMatcher(s, false, null, null,
                    TagKey.m_203882_(Registry.f_122901_, id), TagKey.m_203882_(Registry.f_122904_, id));
        }
        ResourceLocation id = ResourceLocation.m_135820_(s);
        if (id == null) {
            return null;
        }
        // Checking containsKey first keeps an unregistered id from resolving to the registry's
        // default entry instead of null.
        Block block = ForgeRegistries.BLOCKS.containsKey(id) ? ForgeRegistries.BLOCKS.getValue(id) : null;
        Item item = ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id) : null;
        if (block == null && item == null) {
            return null;
        }
        // An id registered only as an item still gets a block form when that item places a block,
        // so matchesBlock and hasBlockForm work for it.
        if (block == null && item instanceof BlockItem bi) {
            block = bi.m_40614_();
        }
        return new TargetMatcher(id.toString(), false, block, item, null, null);
    }

    public boolean isAny() {
        return any;
    }

    public String raw() {
        return raw;
    }

    /** Whether a world block satisfies this matcher. */
    public boolean matchesBlock(BlockState state) {
        if (any) {
            return true;
        }
        if (blockTag != null) {
            return state.m_204336_(blockTag);
        }
        return block != null && state.m_60713_(block);
    }

    /** Whether a stack satisfies this matcher; empty stacks never do. */
    public boolean matchesItem(ItemStack stack) {
        // Runs before the wildcard check, so even "*" rejects an empty stack.
        if (stack.m_41619_()) {
            return false;
        }
        if (any) {
            return true;
        }
        if (itemTag != null) {
            return stack.m_204117_(itemTag);
        }
        return item != null && stack.m_150930_(item);
    }

    /** Whether any block form exists at all (false for item-only targets). */
    public boolean hasBlockForm() {
        // The wildcard has neither a tag nor a block and so reports false here, even though
        // matchesBlock accepts every state for it.
        return blockTag != null || block != null;
    }
}
