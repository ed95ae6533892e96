/*
 * Lets a client ask the server for the capture odds of an entity by id. handle drops requests that
 * come too soon after the player's last accepted one, maps a multipart piece to its parent, and
 * requires a Mob within 64 blocks. The catcher tier comes from an unfilled catcher in the main
 * hand, then the off hand, and otherwise defaults to BASIC. CaptureMath evaluates the odds, and
 * the result goes back to that player alone as a CaptureInfoPacket.
 */
package com.dralanor.network;

import com.dralanor.capture.CaptureMath;
import com.dralanor.capture.CatcherTier;
import com.dralanor.item.MobCatcherItem;
import com.dralanor.partner.CatcherData;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client -> server: request capture info for a mob. */
public record CaptureInfoRequestPacket(int entityId) {
    /**
     * Holds the server tick of each player's last accepted request, keyed by the player, so an
     * entry leaves with its player and never meets a later server's tick count.
     */
    private static final Map<ServerPlayer, Integer> LAST_REQUEST = new WeakHashMap<>();

    public static void encode(CaptureInfoRequestPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
    }

    public static CaptureInfoRequestPacket decode(FriendlyByteBuf buf) {
        return new CaptureInfoRequestPacket(buf.m_130242_());
    }

    public static void handle(CaptureInfoRequestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player == null) return;

        // Rudimentary rate limiting
        int now = player.m_20194_().m_129921_();
        Integer last = LAST_REQUEST.get(player);
        // Requests less than 4 ticks after the last accepted one are dropped without updating the
        // stored tick: with last = 100, a request at 103 is ignored and one at 104 is served.
        if (last != null && now - last < 4) {
            return;
        }
        LAST_REQUEST.put(player, now);

        // An unknown id yields no entity, which then fails the Mob check below.
        Entity entity = player.f_19853_.m_6815_(msg.entityId);
        if (entity instanceof PartEntity<?> pe) {
            // A hit on one part of a multipart mob is judged as the whole mob.
            entity = pe.getParent();
        }
        if (!(entity instanceof Mob mob)) return;

        // Check distance
        if (player.m_20280_(entity) > 64 * 64) return;

        // Find catcher to determine tier
        CatcherTier tier = heldTier(player.m_21205_());
        // The off hand is only used when the main hand holds no unfilled catcher.
        if (tier == null) tier = heldTier(player.m_21206_());
        if (tier == null) tier = CatcherTier.BASIC;

        // Evaluate
        CaptureMath.Result result = CaptureMath.evaluate(mob, tier, player);

        // Send back
        DralanorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new CaptureInfoPacket(msg.entityId, (float) result.chance(),
                        result.difficulty().ordinal(), result.level(),
                        (float) tier.captureMultiplier(), tier.ordinal(),
                        result.status().ordinal(), result.rarity().ordinal(), result.boss()));
    }

    /**
     * A non-catcher item or a catcher that already holds a mob yields null.
     */
    private static CatcherTier heldTier(ItemStack stack) {
        return stack.m_41720_() instanceof MobCatcherItem item
                && !CatcherData.isFilled(stack) ? item.tier() : null;
    }
}
