// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

// Only the memory store: species here are goal driven, so nothing reads it but the mod.
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();

    public Brain(Collection<? extends MemoryModuleType<?>> registered) {
        for (MemoryModuleType<?> type : registered) memories.put(type, Optional.empty());
    }

    public Map<MemoryModuleType<?>, Optional<?>> m_147339_() { return memories; }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        Optional<?> value = memories.get(type);
        if (value == null) throw new IllegalStateException("Unregistered memory fetched: " + type);
        return (Optional<U>) value;
    }

    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        if (memories.containsKey(type)) memories.put(type, Optional.ofNullable(value));
    }

    public <U> void m_21936_(MemoryModuleType<U> type) {
        if (memories.containsKey(type)) memories.put(type, Optional.empty());
    }
}
