// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

/** Who is asking for a shape: an entity, or nobody. Shapes here don't depend on it. */
public interface CollisionContext {
    static CollisionContext m_82749_() { return EntityCollisionContext.EMPTY; }
    static CollisionContext m_82750_(Entity entity) { return new EntityCollisionContext(entity); }

    record EntityCollisionContext(@Nullable Entity entity) implements CollisionContext {
        static final EntityCollisionContext EMPTY = new EntityCollisionContext(null);
    }
}
