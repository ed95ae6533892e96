// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who gets a server-to-client packet. */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER");
    /** Every player tracking the entity. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>("TRACKING_ENTITY");

    private final String name;

    private PacketDistributor(String name) { this.name = name; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(this, input); }

    @Override
    public String toString() { return name; }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Supplier<?> target;

        PacketTarget(PacketDistributor<?> distributor, Supplier<?> target) {
            this.distributor = distributor;
            this.target = target;
        }

        /** The player or entity the distributor was given. */
        public Object getTarget() { return target.get(); }

        /** Whether a packet to this target reaches the player: PLAYER that player; TRACKING_ENTITY
         * every player in the entity's level (tracking range is not modelled). */
        public boolean reaches(ServerPlayer player) {
            Object t = getTarget();
            if (distributor == PLAYER) return t == player;
            return t instanceof Entity e && e != player && e.f_19853_ == player.f_19853_;
        }
    }
}
