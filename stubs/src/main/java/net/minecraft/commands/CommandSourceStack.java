// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command, where and with which permission level, and where its feedback goes.
 * Immutable: each m_81xxx_ "with" call returns a changed copy.
 */
public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("Only a player can run this command"));

    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    @Nullable private final Entity entity;
    private final boolean silent;

    /** The names are not kept: nothing here reads them. */
    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this(source, position, level, permissionLevel, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                               MinecraftServer server, @Nullable Entity entity, boolean silent) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** withSource: feedback goes elsewhere. */
    public CommandSourceStack m_165484_(CommandSource source) {
        return new CommandSourceStack(source, position, level, permissionLevel, server, entity, silent);
    }

    /** withEntity: runs as this entity. */
    public CommandSourceStack m_81329_(Entity entity) {
        return new CommandSourceStack(source, position, level, permissionLevel, server, entity, silent);
    }

    /** withPosition. */
    public CommandSourceStack m_81348_(Vec3 position) {
        return new CommandSourceStack(source, position, level, permissionLevel, server, entity, silent);
    }

    /** withLevel. */
    public CommandSourceStack m_81327_(ServerLevel level) {
        return new CommandSourceStack(source, position, level, permissionLevel, server, entity, silent);
    }

    /** withPermission. */
    public CommandSourceStack m_81325_(int permissionLevel) {
        return new CommandSourceStack(source, position, level, permissionLevel, server, entity, silent);
    }

    /** withSuppressedOutput: no feedback at all. */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(source, position, level, permissionLevel, server, entity, true);
    }

    /** hasPermission. */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getServer. */
    public MinecraftServer m_81377_() { return server; }

    /** getLevel. */
    public ServerLevel m_81372_() { return level; }

    /** getPosition. */
    public Vec3 m_81371_() { return position; }

    /** getPlayerOrException. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    /** sendSuccess; operators aren't told (allowLogging has nobody to reach here). */
    public void m_81354_(Component message, boolean allowLogging) {
        if (!silent && source.m_6999_()) source.m_213846_(message);
    }

    /** sendFailure, in red. */
    public void m_81352_(Component message) {
        if (!silent && source.m_7028_()) source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
