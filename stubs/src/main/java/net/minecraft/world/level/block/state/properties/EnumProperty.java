// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

// Values are written as the lower-case constant name ("north", "head", "upper").
public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, List.of(clazz.getEnumConstants()));
    }

    @Override public Collection<T> m_6908_() { return values; }

    @Override public String m_6940_(T value) { return value.name().toLowerCase(Locale.ROOT); }

    @Override
    public Optional<T> m_6215_(String text) {
        for (T v : values) if (m_6940_(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }
}
