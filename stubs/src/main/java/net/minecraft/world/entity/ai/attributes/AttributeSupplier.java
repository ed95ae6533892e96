// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        this.instances = Map.copyOf(instances);
    }

    // Fills an entity's own map with fresh instances at the supplied base values.
    public void copyInto(Map<Attribute, AttributeInstance> target) {
        for (Map.Entry<Attribute, AttributeInstance> e : instances.entrySet()) {
            AttributeInstance inst = new AttributeInstance(e.getKey(), 0.0D);
            inst.m_22102_(e.getValue());
            target.put(e.getKey(), inst);
        }
    }

    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new HashMap<>();

        public Builder m_22266_(Attribute attribute) { return m_22268_(attribute, attribute.m_22082_()); }

        public Builder m_22268_(Attribute attribute, double value) {
            builder.put(attribute, new AttributeInstance(attribute, value));
            return this;
        }

        public AttributeSupplier m_22265_() { return new AttributeSupplier(builder); }
    }
}
