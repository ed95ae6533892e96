// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, "down", Axis.Y, 0, -1, 0),
    UP(1, 0, -1, "up", Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, "south", Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", Axis.X, -1, 0, 0),
    EAST(5, 4, 3, "east", Axis.X, 1, 0, 0);

    private final int data3d, opposite, data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int opposite, int data2d, String name, Axis axis, int x, int y, int z) {
        this.data3d = data3d; this.opposite = opposite; this.data2d = data2d;
        this.name = name; this.axis = axis; this.normal = new Vec3i(x, y, z);
    }

    public int m_122411_() { return data3d; }
    public int m_122416_() { return data2d; }
    public Direction m_122424_() { return values()[opposite]; }
    public Axis m_122434_() { return axis; }
    public Vec3i m_122436_() { return normal; }
    public int m_122429_() { return normal.m_123341_(); }
    public int m_122430_() { return normal.m_123342_(); }
    public int m_122431_() { return normal.m_123343_(); }
    public String m_122433_() { return name; }
    @Override public String m_7912_() { return name; }
    @Override public String toString() { return name; }

    /** Clockwise seen from above: north, east, south, west. */
    public Direction m_122427_() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("no clockwise of " + this); };
    }
    public Direction m_122428_() { return m_122427_().m_122424_(); }
    public float m_122435_() { return (data2d & 3) * 90f; }

    public static Direction m_122376_(int i) { return values()[Math.floorMod(i, 6)]; }
    /** Horizontal index: south 0, west 1, north 2, east 3. */
    public static Direction m_122407_(int i) { return Plane.HORIZONTAL.faces[Math.floorMod(i, 4)]; }
    public static Direction m_122364_(double yRot) { return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
    public static Direction m_122402_(String name) {
        for (Direction d : values()) if (d.name.equals(name)) return d;
        return null;
    }
    public static Direction m_122372_(float x, float y, float z) {
        Direction best = NORTH; float bestDot = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_();
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String name) { this.name = name; }
        public boolean m_122478_() { return this == Y; }
        public boolean m_122479_() { return this != Y; }
        public int m_7863_(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double m_6150_(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        @Override public boolean test(Direction d) { return d != null && d.m_122434_() == this; }
        @Override public String m_7912_() { return name; }
        @Override public String toString() { return name; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(SOUTH, WEST, NORTH, EAST), VERTICAL(UP, DOWN);
        private final Direction[] faces;
        Plane(Direction... faces) { this.faces = faces; }
        public Direction m_235690_(RandomSource random) { return faces[random.m_188503_(faces.length)]; }
        public Stream<Direction> m_122557_() { return Arrays.stream(faces); }
        @Override public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
