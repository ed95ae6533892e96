// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class BooleanProperty extends Property<Boolean> {
    // false first, so a block's first state has every flag off.
    private static final List<Boolean> VALUES = List.of(false, true);

    protected BooleanProperty(String name) { super(name, Boolean.class); }

    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }

    @Override public Collection<Boolean> m_6908_() { return VALUES; }

    @Override public String m_6940_(Boolean value) { return value.toString(); }

    @Override
    public Optional<Boolean> m_6215_(String text) {
        return "true".equals(text) ? Optional.of(true) : "false".equals(text) ? Optional.of(false) : Optional.empty();
    }
}
