// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.common.capabilities;

/** A capability is its own key; compare by identity. */
public final class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
