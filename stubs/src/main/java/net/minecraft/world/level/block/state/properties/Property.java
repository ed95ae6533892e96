// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String m_61708_() { return name; }

    public abstract Collection<T> m_6908_();

    /** The value as written in a state string, e.g. "north". */
    public abstract String m_6940_(T value);

    public abstract Optional<T> m_6215_(String text);

    // Value-based, so two equal properties address the same state entry.
    @Override
    public boolean equals(Object o) {
        return o instanceof Property<?> p && name.equals(p.name) && clazz == p.clazz && m_6908_().equals(p.m_6908_());
    }

    @Override
    public int hashCode() { return 31 * name.hashCode() + clazz.hashCode(); }

    @Override
    public String toString() { return name; }
}
