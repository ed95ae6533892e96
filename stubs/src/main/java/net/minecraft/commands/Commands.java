// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server's command dispatcher. It starts empty: mods fill it from RegisterCommandsEvent,
 * which the host posts with m_82094_(). No vanilla commands are built in.
 */
public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal. */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument. */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher. */
    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /**
     * performPrefixedCommand: runs one command line (a leading '/' is dropped). Returns the
     * command's result, or 0 when it failed; the failure goes to the source's feedback.
     */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            LOGGER.debug("Command '{}' failed: {}", line, e.getMessage());
            return 0;
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("Command failed: " + e));
            LOGGER.error("Command '{}' threw", line, e);
            return 0;
        }
    }
}
