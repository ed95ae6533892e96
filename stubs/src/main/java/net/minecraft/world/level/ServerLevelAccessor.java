// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();

    // Passengers are not carried here; only the entity itself is added.
    default void m_47205_(Entity entity) {
        m_7967_(entity);
    }
}
