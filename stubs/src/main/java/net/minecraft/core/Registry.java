// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** A real id <-> value registry; one global instance per registry key (see byKey). */
public abstract class Registry<T> implements Iterable<T> {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = Collections.synchronizedMap(new LinkedHashMap<>());

    public static final ResourceKey<Registry<Block>> f_122901_ = key("block");
    public static final ResourceKey<Registry<Item>> f_122904_ = key("item");
    public static final ResourceKey<Registry<EntityType<?>>> f_122903_ = key("entity_type");
    public static final ResourceKey<Registry<Level>> f_122819_ = key("dimension");
    public static final ResourceKey<Registry<Structure>> f_235725_ = key("worldgen/structure");
    public static final ResourceKey<Registry<StructureSet>> f_211073_ = key("worldgen/structure_set");
    public static final ResourceKey<Registry<StructureType<?>>> f_235739_ = key("worldgen/structure_type");
    public static final ResourceKey<Registry<StructurePieceType>> f_122842_ = key("worldgen/structure_piece");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE_KEY = key("block_entity_type");
    public static final ResourceKey<Registry<MenuType<?>>> MENU_KEY = key("menu");
    public static final ResourceKey<Registry<PoiType>> POI_TYPE_KEY = key("point_of_interest_type");
    public static final ResourceKey<Registry<VillagerProfession>> VILLAGER_PROFESSION_KEY = key("villager_profession");
    public static final ResourceKey<Registry<Biome>> BIOME_KEY = key("worldgen/biome");
    public static final ResourceKey<Registry<RecipeType<?>>> RECIPE_TYPE_KEY = key("recipe_type");
    public static final ResourceKey<Registry<Fluid>> FLUID_KEY = key("fluid");

    /**
     * In this stub an unknown id gives null from m_7745_ and an unregistered block gives a null
     * key from getKey, unlike the game, where this block registry defaults to air and returns air
     * and its id instead.
     */
    public static final Registry<Block> f_122824_ = byKey(f_122901_);

    private static <T> ResourceKey<Registry<T>> key(String name) { return ResourceKey.m_135788_(new ResourceLocation(name)); }

    /** The one global registry for this key, created on first use. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        // Every registry made here starts empty and holds only what register adds, while the game
        // fills its built-in registries, blocks and items among them, with the vanilla entries at
        // bootstrap.
        return (Registry<T>) REGISTRIES.computeIfAbsent(key, k -> new MappedRegistry<T>(key));
    }

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    protected Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    // Re-registering an id replaces its value: tests may start the mod more than once per JVM.
    public synchronized T register(ResourceLocation id, T value) {
        Holder.Reference<T> old = byId.get(id);
        if (old != null) byValue.remove(old.m_203334_());
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return value;
    }
    public synchronized T get(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.m_203334_();
    }
    public synchronized ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.m_205785_().m_135782_();
    }
    public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public synchronized Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet())); }
    public synchronized Collection<T> values() {
        List<T> out = new ArrayList<>();
        for (Holder.Reference<T> r : byId.values()) out.add(r.m_203334_());
        return Collections.unmodifiableList(out);
    }
    public synchronized Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        for (Holder.Reference<T> r : byId.values()) out.add(new AbstractMap.SimpleImmutableEntry<>(r.m_205785_(), r.m_203334_()));
        return Collections.unmodifiableSet(out);
    }
    public synchronized Optional<Holder.Reference<T>> holderFor(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public synchronized Set<T> tagValues(TagKey<T> tag) {
        Set<T> s = tags.get(tag);
        return s == null ? Set.of() : Collections.unmodifiableSet(s);
    }
    /** Replaces the members of a tag (tag files or host code). */
    public synchronized void bindTag(TagKey<T> tag, Collection<T> values) {
        Set<T> s = Collections.newSetFromMap(new IdentityHashMap<>());
        s.addAll(values);
        tags.put(tag, s);
    }
    public synchronized boolean isInTag(T value, TagKey<T> tag) {
        Set<T> s = tags.get(tag);
        return s != null && s.contains(value);
    }

    public T m_7745_(ResourceLocation id) { return get(id); }
    public Set<ResourceLocation> m_6566_() { return keySet(); }
    public boolean m_7804_(ResourceLocation id) { return containsKey(id); }
    public synchronized int m_13562_() { return byId.size(); }
    /**
     * The lookup uses only the key's location, so a key that names another registry still matches
     * here; in the game the whole key, registry name included, must match.
     */
    public Optional<Holder<T>> m_203636_(ResourceKey<T> key) { return holderFor(key.m_135782_()).map(h -> h); }

    @Override public Iterator<T> iterator() { return values().iterator(); }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
