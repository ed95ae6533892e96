// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> m_203614_();
    int m_203632_();
    Holder<T> m_203662_(int i);
    boolean m_203333_(Holder<T> holder);

    @SafeVarargs
    static <T> Direct<T> m_205809_(Holder<T>... holders) { return new Direct<>(List.of(holders)); }
    static <T> Direct<T> m_205800_(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }

    final class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;
        Direct(List<Holder<T>> contents) { this.contents = contents; }
        @Override public Stream<Holder<T>> m_203614_() { return contents.stream(); }
        @Override public int m_203632_() { return contents.size(); }
        @Override public Holder<T> m_203662_(int i) { return contents.get(i); }
        @Override public boolean m_203333_(Holder<T> holder) { return contents.contains(holder); }
        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
