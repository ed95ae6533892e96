// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute m_22099_() { return attribute; }
    public double m_22115_() { return baseValue; }
    public void m_22100_(double value) { this.baseValue = value; }

    /**
     * Recomputed on every call; Minecraft caches the value until a modifier or the base changes.
     */
    public double m_22135_() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
        }
        double result = value;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) result += value * m.m_22218_();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1.0D + m.m_22218_();
        }
        return attribute.m_6740_(result);
    }

    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.m_22209_())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.m_22209_(), modifier);
    }

    public void m_22120_(UUID id) { modifiers.remove(id); }

    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        // Saves the description id; Minecraft saves the attribute's registry name here.
        tag.m_128359_("Name", attribute.m_22087_());
        tag.m_128347_("Base", baseValue);
        ListTag list = new ListTag();
        for (AttributeModifier m : modifiers.values()) list.add(m.m_22219_());
        tag.m_128365_("Modifiers", list);
        return tag;
    }

    public void m_22152_(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        modifiers.clear();
        ListTag list = tag.m_128437_("Modifiers", 10);
        for (int i = 0; i < list.size(); i++) m_22125_(AttributeModifier.m_22212_(list.m_128728_(i)));
    }

    public void m_22102_(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
    }
}
