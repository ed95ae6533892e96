/*
 * Listens on the client game bus and handles three events. Each client tick drives the capture HUD
 * sampler. Nametags of mobs found in the partner cache are rebuilt with level, owner and state,
 * and logging out empties the partner cache and HUD state.
 */
package com.dralanor.client;

import com.dralanor.config.DralanorConfig;
import com.dralanor.network.ClientPartnerCache;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-only game-bus listeners: the capture HUD ticker, partner nameplates, and cache resets. */
@Mod.EventBusSubscriber(modid = "dralanor", value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {}

    /** Ticks the capture HUD sampler at the end of every client tick. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in a START and an END phase, so filtering on END makes the HUD sample
        // once per tick rather than twice.
        if (event.phase == TickEvent.Phase.END) {
            CaptureHud.clientTick();
        }
    }

    /** Rewrites partner mobs' nametags so allies (and battle state) are visible at a glance. */
    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent event) {
        if (!DralanorConfig.CLIENT.showPartnerLabels.get()) {
            return;
        }
        ClientPartnerCache.Info info = ClientPartnerCache.get(event.getEntity().m_19879_());
        if (info == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        int range = DralanorConfig.CLIENT.partnerLabelRange.get();
        // The distance here is squared, so it is compared with range squared. With range 16, a
        // partner farther than 16 blocks (256) keeps its normal tag.
        if (event.getEntity().m_20280_(mc.f_91074_) > (double) range * range) {
            return;
        }
        // The star prefix and the mode suffix are given only to partners whose owner id equals the
        // local player's id.
        boolean mine = info.owner().equals(mc.f_91074_.m_20148_());
        MutableComponent label = Component.m_237113_(mine ? "\u2605 " : "")
                .m_130940_(ChatFormatting.GOLD)
                .m_7220_(event.getOriginalContent().m_6881_().m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(" Lv." + info.level()).m_130940_(ChatFormatting.AQUA));
        // A battle marker takes first place, then the mode of the player's own partner, then the
        // owner's name for other players' partners.
        if (info.inBattle()) {
            label.m_7220_(Component.m_237113_(" \u2694").m_130940_(ChatFormatting.RED));
        } else if (mine) {
            label.m_7220_(Component.m_237113_(" \u00b7 ").m_130940_(ChatFormatting.DARK_GRAY))
                    .m_7220_(info.mode().displayName());
        } else {
            label.m_7220_(Component.m_237113_(" (" + info.ownerName() + ")").m_130940_(ChatFormatting.GRAY));
        }
        event.setContent(label);
        // ALLOW makes the nametag render even where it would otherwise be hidden, so the label
        // also shows on mobs that have no custom name.
        event.setResult(Event.Result.ALLOW);
    }

    /** Drops cached partner/capture state so nothing leaks into the next server. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Both caches are keyed by entity id, so clearing them keeps ids from one server from
        // matching unrelated entities on the next.
        ClientPartnerCache.clear();
        CaptureHud.reset();
    }
}
