// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();
    Optional<ResourceKey<T>> m_203543_();

    /** Forge's accessor for the value. */
    default T get() { return m_203334_(); }
    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().map(k -> k == key).orElse(false); }

    /** A registered entry: its key and value. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        public ResourceKey<T> m_205785_() { return key; }
        @Override public T m_203334_() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
