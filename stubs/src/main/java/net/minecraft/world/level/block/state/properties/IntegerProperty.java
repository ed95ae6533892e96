// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class IntegerProperty extends Property<Integer> {
    private final List<Integer> values = new ArrayList<>();
    public final int min, max;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.min = min;
        this.max = max;
        for (int i = min; i <= max; i++) values.add(i);
    }

    /**
     * There is no bounds check here; the real create throws IllegalArgumentException for a
     * negative min or a max not above min.
     */
    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    @Override public Collection<Integer> m_6908_() { return values; }

    @Override public String m_6940_(Integer value) { return value.toString(); }

    @Override
    public Optional<Integer> m_6215_(String text) {
        try {
            int v = Integer.parseInt(text);
            return v >= min && v <= max ? Optional.of(v) : Optional.empty();
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
