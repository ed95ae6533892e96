// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(1, Axis.Y, 0, -1, 0),
    UP(0, Axis.Y, 0, 1, 0),
    NORTH(3, Axis.Z, 0, 0, -1),
    SOUTH(2, Axis.Z, 0, 0, 1),
    WEST(5, Axis.X, -1, 0, 0),
    EAST(4, Axis.X, 1, 0, 0);

    private final int opposite;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int opposite, Axis axis, int x, int y, int z) {
        this.opposite = opposite; this.axis = axis; this.normal = new Vec3i(x, y, z);
    }

    public Direction m_122424_() { return values()[opposite]; }
    public Axis m_122434_() { return axis; }
    public Vec3i m_122436_() { return normal; }
    public int m_122429_() { return normal.m_123341_(); }
    public int m_122430_() { return normal.m_123342_(); }
    public int m_122431_() { return normal.m_123343_(); }
    @Override public String toString() { return name().toLowerCase(Locale.ROOT); }

    /** Horizontal index: south 0, west 1, north 2, east 3. */
    public static Direction m_122407_(int i) { return Plane.HORIZONTAL.faces[Math.floorMod(i, 4)]; }
    public static Direction m_122364_(double yRot) { return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3); }

    public enum Axis { X, Y, Z }

    public enum Plane implements Iterable<Direction> {
        /**
         * Minecraft orders this plane north, east, south, west, so iteration order and the face
         * the random pick returns for a given draw differ here.
         */
        HORIZONTAL(SOUTH, WEST, NORTH, EAST);
        private final Direction[] faces;
        Plane(Direction... faces) { this.faces = faces; }
        public Direction m_235690_(RandomSource random) { return faces[random.m_188503_(faces.length)]; }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
