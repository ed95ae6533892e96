/*
 * Creates the mod's single network channel and registers nine message types on it. Each type gets
 * an encoder, a decoder and a handler that runs on the main thread. Ids come from a counter in
 * registration order, so inserting, removing or reordering a registration shifts every id after
 * it, and both sides must run the same list. Four messages travel from client to server and five
 * from server to client.
 */
package com.dralanor.network;

import com.dralanor.DralaNor;

import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Single registration point so every packet id stays stable and both sides agree on the protocol.
 * Clients send requests (capture info, partner commands, terminal and board actions) and the
 * server answers through these packets.
 */
public final class DralanorNetwork {
    /**
     * Both accept checks compare the peer's version string with plain equality, so a peer that
     * reports any other value is refused; this has to change whenever the wire format of any
     * message changes.
     */
    private static final String PROTOCOL = "2";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            DralaNor.id("main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    private DralanorNetwork() {
    }

    /**
     * Has to run before any packet is sent or received. The first registration gets id 0 and
     * AnalyzerInfoPacket, the ninth, gets id 8.
     */
    public static void register() {
        int id = 0;
        CHANNEL.messageBuilder(CaptureInfoRequestPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CaptureInfoRequestPacket::encode).decoder(CaptureInfoRequestPacket::decode)
                .consumerMainThread(CaptureInfoRequestPacket::handle).add();

        CHANNEL.messageBuilder(CaptureInfoPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CaptureInfoPacket::encode).decoder(CaptureInfoPacket::decode)
                .consumerMainThread(CaptureInfoPacket::handle).add();

        CHANNEL.messageBuilder(PartnerSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PartnerSyncPacket::encode).decoder(PartnerSyncPacket::decode)
                .consumerMainThread(PartnerSyncPacket::handle).add();

        CHANNEL.messageBuilder(PartnerCommandPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PartnerCommandPacket::encode).decoder(PartnerCommandPacket::decode)
                .consumerMainThread(PartnerCommandPacket::handle).add();

        CHANNEL.messageBuilder(TerminalDataPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TerminalDataPacket::encode).decoder(TerminalDataPacket::decode)
                .consumerMainThread(TerminalDataPacket::handle).add();

        CHANNEL.messageBuilder(TerminalActionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TerminalActionPacket::encode).decoder(TerminalActionPacket::decode)
                .consumerMainThread(TerminalActionPacket::handle).add();

        CHANNEL.messageBuilder(BoardDataPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BoardDataPacket::encode).decoder(BoardDataPacket::decode)
                .consumerMainThread(BoardDataPacket::handle).add();

        CHANNEL.messageBuilder(BoardActionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(BoardActionPacket::encode).decoder(BoardActionPacket::decode)
                .consumerMainThread(BoardActionPacket::handle).add();

        CHANNEL.messageBuilder(AnalyzerInfoPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AnalyzerInfoPacket::encode).decoder(AnalyzerInfoPacket::decode)
                .consumerMainThread(AnalyzerInfoPacket::handle).add();
    }
}
