/*
 * Builds profile lookup tables on reload from every JSON file under the dralanor_profiles data
 * folder, then serves resolved profiles per entity type through one shared instance. apply parses
 * each file into one MobProfile and registers it under the entity ids and the optional tag the
 * file lists. get checks a per-type cache. On a miss, resolve takes the exact entity entry, else
 * the first tag entry containing the type, else MobProfile.EMPTY, and fills rarity and boss from a
 * sampled mob. Each reload swaps in new tables and clears the cache.
 */
package com.dralanor.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dralanor.DralaNor;
import com.dralanor.registry.DralanorTags;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Loads {@code data/<namespace>/dralanor_profiles/*.json} and resolves the effective
 * {@link MobProfile} for any entity type. Precedence: exact entity entry → first matching tag
 * profile (descending priority) → built-in defaults; rarity and boss status fall back to
 * entity traits (max health, boss tags).
 */
public final class MobProfileManager extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();

    public static final MobProfileManager INSTANCE = new MobProfileManager();

    private record TagEntry(TagKey<EntityType<?>> tag, MobProfile profile) {}

    private Map<EntityType<?>, MobProfile> byType = Map.of();
    private List<TagEntry> byTag = List.of();
    /**
     * Cache of resolved profiles keyed by type. Each entry depends on the first mob seen, and only
     * a reload clears it.
     */
    private final Map<EntityType<?>, MobProfile> resolved = new HashMap<>();

    private MobProfileManager() {
        super(GSON, "dralanor_profiles");
    }

    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<EntityType<?>, MobProfile> types = new HashMap<>();
        List<TagEntry> tags = new ArrayList<>();

        files.forEach((file, json) -> {
            try {
                // A file that fails to parse, for example one that is not an object or has a
                // wrongly typed key, throws into the catch below. It is logged and skipped, and
                // the other files still load.
                JsonObject o = GsonHelper.m_13918_(json, "profile");
                MobProfile profile = MobProfile.fromJson(o);

                // One file may name a single entity, a list of entities, a tag, or any mix; all of
                // them share the same profile instance.
                List<String> ids = new ArrayList<>();
                if (o.has("entity")) ids.add(GsonHelper.m_13906_(o, "entity"));
                if (o.has("entities")) {
                    GsonHelper.m_13933_(o, "entities").forEach(e -> ids.add(e.getAsString()));
                }
                for (String id : ids) {
                    ResourceLocation rl = ResourceLocation.m_135820_(id);
                    // Ids that don't parse, or that are not registered entity types, are skipped
                    // without a log.
                    if (rl == null || !ForgeRegistries.ENTITY_TYPES.containsKey(rl)) continue;
                    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
                    MobProfile existing = types.get(type);
                    // The higher priority wins; on a tie, the file processed later replaces the
                    // earlier one.
                    if (existing == null || existing.priority() <= profile.priority()) {
                        types.put(type, profile);
                    }
                }

                if (o.has("tag")) {
                    String tag = GsonHelper.m_13906_(o, "tag");
                    // A leading # is accepted and stripped.
                    ResourceLocation rl = ResourceLocation.m_135820_(tag.startsWith("#") ? tag.substring(1) : tag);
                    if (rl != null) {
                        tags.add(new TagEntry(TagKey.m_203882_(Registry.f_122903_, rl), profile));
                    }
                }
            } catch (RuntimeException e) {
                DralaNor.LOGGER.error("Invalid Dralanor profile {}: {}", file, e.getMessage());
            }
        });

        // Sorted in descending priority so resolve's first match is the highest. List.sort is
        // stable, so equal priorities keep the order in which files were visited.
        tags.sort(Comparator.comparingInt((TagEntry t) -> t.profile().priority()).reversed());
        this.byType = types;
        this.byTag = tags;
        // Resolved entries were built from the old tables, so they are dropped and rebuilt lazily
        // by get.
        this.resolved.clear();
        DralaNor.LOGGER.info("Loaded {} Dralanor mob profiles ({} tag profiles)", types.size(), tags.size());
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        apply(files, manager, profiler);
    }

    /** Resolved profile for a live mob; the first sampled mob of a type drives the fallbacks. */
    public static MobProfile get(Mob mob) {
        // The first mob of each type computes the entry; later mobs of that type reuse it even if
        // their own attributes differ.
        return INSTANCE.resolved.computeIfAbsent(mob.m_6095_(), type -> INSTANCE.resolve(type, mob));
    }

    private MobProfile resolve(EntityType<?> type, Mob sample) {
        // An exact entity entry always beats tag profiles, whatever their priority.
        MobProfile profile = byType.get(type);
        if (profile == null) {
            for (TagEntry entry : byTag) {
                if (type.m_204039_(entry.tag())) {
                    profile = entry.profile();
                    break;
                }
            }
        }
        if (profile == null) profile = MobProfile.EMPTY;

        AttributeInstance health = sample.m_21051_(Attributes.f_22276_);
        // Read through m_22115_ on the attribute when it is present, else from m_21233_ on the
        // sample.
        double baseHealth = health != null ? health.m_22115_() : sample.m_21233_();
        // A mob counts as a boss if either boss tag contains its type, or if the health value is
        // at least 300 and sample.m_6072_() is false.
        boolean boss = type.m_204039_(DralanorTags.BOSSES)
                || type.m_204039_(Tags.EntityTypes.BOSSES)
                || (baseHealth >= 300.0 && !sample.m_6072_());
        // For example, a value of 60 infers RARE and 250 infers LEGENDARY. Inference never yields
        // MYTHIC; only a declared rarity can set it.
        return profile.resolve(MobRarity.fromMaxHealth(baseHealth), boss);
    }
}
