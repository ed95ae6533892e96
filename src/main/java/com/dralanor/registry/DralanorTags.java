package com.dralanor.registry;

import com.dralanor.DralaNor;

import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Tag keys under the mod namespace. A key only names a tag, so no membership is decided in this
 * class.
 */
public final class DralanorTags {

    private DralanorTags() {
    }

    /** Boss entities. */
    public static final TagKey<EntityType<?>> BOSSES = entity("bosses");

    /** Entities that can never be captured. */
    public static final TagKey<EntityType<?>> CAPTURE_BLACKLIST =
            entity("capture_blacklist");

    /** Entities trainers ignore. */
    public static final TagKey<EntityType<?>> TRAINER_IGNORED =
            entity("trainer_ignored");

    /** A trainer's starter pool for the given faction. */
    public static TagKey<EntityType<?>> trainerStarters(String faction) {
        // The faction is concatenated unchecked, so it must be a valid resource path fragment. For
        // example, "red" yields the path "trainer_starters/red".
        return entity("trainer_starters/" + faction);
    }

    /** Blocks that may be tunneled through. */
    public static final TagKey<Block> TUNNELABLE =
            block("tunnelable");

    /** Blocks workers must never touch. */
    public static final TagKey<Block> WORKER_PROTECTED =
            block("worker_protected");

    /** Items that count as catchers. */
    public static final TagKey<Item> CATCHERS = item("catchers");

    /**
     * The three helpers differ only in the registry passed. A key built against the wrong registry
     * never matches that registry's entries.
     */
    private static TagKey<EntityType<?>> entity(String path) {
        return TagKey.m_203882_(Registry.f_122903_, DralaNor.id(path));
    }

    private static TagKey<Block> block(String path) {
        return TagKey.m_203882_(Registry.f_122901_, DralaNor.id(path));
    }

    private static TagKey<Item> item(String path) {
        return TagKey.m_203882_(Registry.f_122904_, DralaNor.id(path));
    }
}
