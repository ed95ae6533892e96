// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final ImmutableMap<String, Property<?>> properties;
    private final ImmutableList<S> states;

    public interface Factory<O, S> {
        S create(O owner, ImmutableMap<Property<?>, Comparable<?>> values);
    }

    private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        // Properties keep the order they were added in, whereas the real class sorts them by name,
        // so the order of m_61056_ and the state m_61090_ returns can differ.
        this.properties = ImmutableMap.copyOf(properties);
        // Every combination of values, first property varying slowest.
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> all = new HashMap<>();
        ImmutableList.Builder<S> list = ImmutableList.builder();
        for (Map<Property<?>, Comparable<?>> c : combos) {
            S s = factory.create(owner, ImmutableMap.copyOf(c));
            all.put(new HashMap<>(c), s);
            list.add(s);
        }
        this.states = list.build();
        for (S s : states) s.populateNeighbours(all);
    }

    public ImmutableList<S> m_61056_() { return states; }

    public S m_61090_() { return states.get(0); }

    @Nullable
    public Property<?> m_61081_(String name) { return properties.get(name); }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                Property<?> old = properties.get(p.m_61708_());
                // Re-adding an equal property passes here; the real builder rejects any repeated
                // name and any property with fewer than two values.
                if (old != null && !old.equals(p)) throw new IllegalArgumentException(owner + " has two properties named " + p.m_61708_());
                properties.put(p.m_61708_(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
