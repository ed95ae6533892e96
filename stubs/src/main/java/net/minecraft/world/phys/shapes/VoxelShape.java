// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A shape as a list of boxes in block-local coordinates (0..1). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean m_83281_() { return boxes.isEmpty(); }
    public List<AABB> m_83299_() { return boxes; }
    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB x : boxes) b = b.m_82367_(x);
        return b;
    }
    public double m_83288_(Direction.Axis axis) { return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : m_83215_().m_82340_(axis); }
    public double m_83297_(Direction.Axis axis) { return boxes.isEmpty() ? Double.POSITIVE_INFINITY : m_83215_().m_82374_(axis); }
    public VoxelShape m_83216_(double x, double y, double z) { return new VoxelShape(boxes.stream().map(b -> b.m_82386_(x, y, z)).toList()); }
}
