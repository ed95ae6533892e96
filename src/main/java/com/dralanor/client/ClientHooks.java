package com.dralanor.client;

import com.dralanor.client.screen.AssignmentBoardScreen;
import com.dralanor.client.screen.CommandScreen;
import com.dralanor.client.screen.MobAnalyzerScreen;
import com.dralanor.client.screen.TrainerTerminalScreen;
import com.dralanor.network.AnalyzerInfoPacket;
import com.dralanor.network.BoardDataPacket;
import com.dralanor.network.CaptureInfoPacket;
import com.dralanor.network.ClientPartnerCache;
import com.dralanor.network.TerminalDataPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Thin static indirection so common code never imports Screens directly. */
public final class ClientHooks {
    /**
     * Page indices run from 0 to 13, so the keys guide.dralanor.page.0 through
     * guide.dralanor.page.13 are looked up.
     */
    private static final int GUIDE_PAGES = 14;

    private ClientHooks() {}

    /** Guide book: a vanilla book screen over translated pages. */
    public static void openGuide() {
        Minecraft.m_91087_().m_91152_(new BookViewScreen(new BookViewScreen.BookAccess() {
            @Override
            public int m_5732_() {
                return GUIDE_PAGES;
            }

            @Override
            public FormattedText m_7303_(int index) {
                return Component.m_237115_("guide.dralanor.page." + index);
            }
        }));
    }

    /** Opens the command screen over an owned entity. Returns false if it is gone/unowned. */
    public static boolean tryOpenCommandScreen(int entityId, InteractionHand hand) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return false;
        }
        Entity entity = mc.f_91073_.m_6815_(entityId);
        // The screen opens only if the entity is loaded on the client, is living, and is cached as
        // owned by this player. In every other case the caller gets false.
        if (entity instanceof LivingEntity living && ClientPartnerCache.isOwnedBy(entity, mc.f_91074_)) {
            mc.m_91152_(new CommandScreen(living, hand));
            return true;
        }
        return false;
    }

    /** Routes server capture samples to the HUD panel. */
    public static void handleCaptureInfo(CaptureInfoPacket packet) {
        CaptureHud.accept(packet);
    }

    /** Opens (or refreshes) the trainer terminal from a server data pack. */
    public static void openTerminal(TerminalDataPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        // A packet for the same position refreshes the open terminal in place and keeps its state.
        // A different position, or no open terminal, opens a new screen.
        if (mc.f_91080_ instanceof TrainerTerminalScreen open && open.pos().equals(packet.pos())) {
            open.update(packet);
        } else {
            mc.m_91152_(new TrainerTerminalScreen(packet));
        }
    }

    /** Opens (or refreshes) the Assignment Board from a server data pack. */
    public static void openBoard(BoardDataPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        // A packet for the same position updates the open board. Otherwise a new screen replaces
        // whatever is showing.
        if (mc.f_91080_ instanceof AssignmentBoardScreen open && open.pos().equals(packet.pos())) {
            open.update(packet);
        } else {
            mc.m_91152_(new AssignmentBoardScreen(packet));
        }
    }

    /** Fills an open Mob Analyzer's readout. */
    public static void analyzerInfo(AnalyzerInfoPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        // The lines are applied only while the player's open container id matches the packet's, so
        // a late packet for an analyzer that has since closed is ignored.
        if (mc.f_91074_ != null && mc.f_91074_.f_36096_.f_38840_ == packet.containerId()) {
            MobAnalyzerScreen.setLines(packet.lines());
        }
    }
}
