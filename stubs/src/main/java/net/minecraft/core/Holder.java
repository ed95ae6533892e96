// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();
    Optional<ResourceKey<T>> m_203543_();
    boolean m_203656_(TagKey<T> tag);

    /** Forge's accessor for the value. */
    default T get() { return m_203334_(); }
    default boolean m_203633_() { return true; }
    default boolean m_203373_(ResourceLocation id) { return m_203543_().map(k -> k.m_135782_().equals(id)).orElse(false); }
    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().map(k -> k == key).orElse(false); }

    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    record Direct<T>(T m_203334_) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
        @Override public boolean m_203656_(TagKey<T> tag) { return false; }
    }

    /** A registered entry: its registry, key and value. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> registry, ResourceKey<T> key, T value) { this.registry = registry; this.key = key; this.value = value; }

        public ResourceKey<T> m_205785_() { return key; }
        @Override public T m_203334_() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        @Override public boolean m_203656_(TagKey<T> tag) { return registry.isInTag(value, tag); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
