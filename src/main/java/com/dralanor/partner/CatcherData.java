/*
 * Stores and reads a bound catcher's state on an ItemStack, inside the single ROOT compound. bind
 * writes the partner id and the record's nonce, then fills the display cache through writeCache.
 * refreshAll later rewrites that cache only on inventory stacks whose id and nonce still match the
 * record, so an outdated copy of the item keeps its old cache. The cached readers look only at the
 * stack, never at the record, and each returns a neutral default when the compound is absent.
 */
package com.dralanor.partner;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Item-side data of a bound Catcher: the partner id, the link nonce and a display cache, all
 * under one compound. The cache is written from the {@link PartnerRecord} by {@link #writeCache}.
 */
public final class CatcherData {

    /**
     * Key of the one compound that holds every catcher value; removing it through clear is what
     * turns a stack back into an unfilled one.
     */
    public static final String ROOT = "DralanorPartner";

    private CatcherData() {}

    public static boolean isFilled(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag at all, or with ROOT stored as something other than a compound,
        // counts as not filled.
        return tag != null && tag.m_128425_(ROOT, 10);
    }

    @Nullable
    public static UUID partnerId(ItemStack stack) {
        CompoundTag data = stack.m_41737_(ROOT);
        // The id is read only when it was stored as a UUID; otherwise this returns null, which
        // isCurrentLink treats as no link.
        return data != null && data.m_128403_("Id") ? data.m_128342_("Id") : null;
    }

    public static int nonce(ItemStack stack) {
        CompoundTag data = stack.m_41737_(ROOT);
        // A stack without the compound reports -1 instead of reading a nonce.
        return data != null ? data.m_128451_("Nonce") : -1;
    }

    /** Seal the creature into the item and write its first cache. */
    public static void bind(ItemStack stack, PartnerRecord record) {
        // Creates the compound when it is missing, so binding an empty stack works; an existing id
        // and nonce are overwritten.
        CompoundTag data = stack.m_41698_(ROOT);
        data.m_128362_("Id", record.id);
        data.m_128405_("Nonce", record.catcherNonce);
        writeCache(stack, record);
    }

    /** Rewrite the whole cache from the record. */
    public static void writeCache(ItemStack stack, PartnerRecord record) {
        CompoundTag data = stack.m_41698_(ROOT);
        data.m_128359_("Type", record.entityType.toString());
        data.m_128359_("Name", record.nameJson);
        // An injured partner caches zero health whatever its last known health was; for example,
        // injured with health 12 stores 0.
        data.m_128350_("Health", record.injured ? 0f : record.health);
        data.m_128350_("MaxHealth", record.maxHealth);
        data.m_128405_("Level", record.level);
        data.m_128379_("Injured", record.injured);
        data.m_128379_("Active", record.active);
        data.m_128359_("Mode", record.mode.name());
    }

    public static void clear(ItemStack stack) {
        // Drops the whole compound, so isFilled and every cached read fall back to their defaults.
        stack.m_41749_(ROOT);
    }

    /** Does THIS item currently hold this record? Both the id and the nonce must match. */
    public static boolean isCurrentLink(ItemStack stack, PartnerRecord record) {
        UUID id = partnerId(stack);
        // A copy with the right id but an older nonce is rejected: item nonce 3 against record
        // nonce 4 returns false.
        return id != null && id.equals(record.id) && nonce(stack) == record.catcherNonce;
    }

    /** Refresh every catcher cache in the player's inventory that links to this partner. */
    public static void refreshAll(Player player, PartnerRecord record) {
        Inventory inv = player.m_150109_();
        // Walks every slot index of the inventory container, skipping empty stacks before it
        // checks the link.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_() && isCurrentLink(stack, record)) {
                writeCache(stack, record);
            }
        }
    }

    // --- cached reads --------------------------------------------------------------------------

    public static boolean cachedInjured(ItemStack stack) {
        CompoundTag data = stack.m_41737_(ROOT);
        return data != null && data.m_128471_("Injured");
    }

    public static boolean cachedActive(ItemStack stack) {
        CompoundTag data = stack.m_41737_(ROOT);
        return data != null && data.m_128471_("Active");
    }

    public static int cachedLevel(ItemStack stack) {
        CompoundTag data = stack.m_41737_(ROOT);
        // A missing or zero level reads as 1, the same floor PartnerRecord.load applies.
        return data != null ? Math.max(1, data.m_128451_("Level")) : 1;
    }

    public static float cachedHealth(ItemStack stack) {
        CompoundTag data = stack.m_41737_(ROOT);
        return data != null ? data.m_128457_("Health") : 0f;
    }

    public static float cachedMaxHealth(ItemStack stack) {
        CompoundTag data = stack.m_41737_(ROOT);
        return data != null ? data.m_128457_("MaxHealth") : 0f;
    }

    public static String cachedMode(ItemStack stack) {
        CompoundTag data = stack.m_41737_(ROOT);
        return data != null ? data.m_128461_("Mode") : "";
    }

    @Nullable
    public static ResourceLocation cachedType(ItemStack stack) {
        CompoundTag data = stack.m_41737_(ROOT);
        // Null here means either no compound or a Type string that does not parse as a resource
        // location.
        return data == null ? null : ResourceLocation.m_135820_(data.m_128461_("Type"));
    }

    /** The cached custom name, else the translated name of the cached type. */
    public static Component cachedName(ItemStack stack) {
        CompoundTag data = stack.m_41737_(ROOT);
        if (data == null) {
            return Component.m_237119_();
        }
        String json = data.m_128461_("Name");
        // A name that fails to parse, or parses to null, falls through to the type-based name
        // instead of failing the call.
        if (!json.isEmpty()) {
            try {
                Component c = Component.Serializer.m_130701_(json);
                if (c != null) {
                    return c;
                }
            } catch (RuntimeException ignored) {
            }
        }
        ResourceLocation type = ResourceLocation.m_135820_(data.m_128461_("Type"));
        // The fallback is a translation key built from the type id, so minecraft:pig gives
        // entity.minecraft.pig; a type that does not parse shows "?".
        return type == null ? Component.m_237113_("?") : Component.m_237115_("entity." + type.m_135827_() + "." + type.m_135815_());
    }

}
