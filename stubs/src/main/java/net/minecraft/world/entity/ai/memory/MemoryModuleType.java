// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<UUID> f_26334_ = new MemoryModuleType<>("angry_at");
    public static final MemoryModuleType<WalkTarget> f_26370_ = new MemoryModuleType<>("walk_target");

    private final String name;

    public MemoryModuleType(String name) { this.name = name; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
