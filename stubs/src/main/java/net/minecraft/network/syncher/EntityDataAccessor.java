// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    EntityDataAccessor(int id) { this.id = id; }
    public int m_135015_() { return id; }

    @Override public boolean equals(Object o) { return o instanceof EntityDataAccessor<?> a && a.id == id; }
    @Override public int hashCode() { return id; }
    @Override public String toString() { return "<entity data: " + id + ">"; }
}
