// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * Which one player an argument names: a player name, a UUID, or @s (the runner), @p (the nearest
 * player). @a is refused as it allows more; other selectors and options in brackets are not supported.
 */
public class EntitySelector {
    private static final SimpleCommandExceptionType ERROR_NO_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private static final SimpleCommandExceptionType ERROR_TOO_MANY =
            new SimpleCommandExceptionType(new LiteralMessage("Only one player is allowed, but the selector allows more"));
    private static final SimpleCommandExceptionType ERROR_BAD_SELECTOR =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or unsupported selector"));

    private final String token;

    private EntitySelector(String token) {
        this.token = token;
    }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            token = "@" + (reader.canRead() ? reader.read() : "");
            if (!List.of("@s", "@p", "@a").contains(token) || reader.canRead() && reader.peek() == '[') {
                reader.setCursor(start);
                throw ERROR_BAD_SELECTOR.createWithContext(reader);
            }
            if (token.equals("@a")) {
                reader.setCursor(start);
                throw ERROR_TOO_MANY.createWithContext(reader);
            }
        } else {
            token = reader.readUnquotedString();
            if (token.isEmpty()) throw ERROR_NO_PLAYER.createWithContext(reader);
        }
        return new EntitySelector(token);
    }

    /** findSinglePlayer (plumbing for EntityArgument.m_91474_). */
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = findPlayers(source);
        if (found.isEmpty()) throw ERROR_NO_PLAYER.create();
        if (found.size() > 1) throw ERROR_TOO_MANY.create();
        return found.get(0);
    }

    private List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        List<ServerPlayer> out = new ArrayList<>();
        switch (token) {
            // A runner that is not a player gets the source's not-a-player error here, where
            // Minecraft's @s matches nothing and reports that no player was found.
            case "@s" -> out.add(source.m_81375_());
            case "@p" -> players.stream()
                    .filter(p -> p.f_19853_ == source.m_81372_())
                    .min((a, b) -> Double.compare(a.m_20238_(source.m_81371_()), b.m_20238_(source.m_81371_())))
                    .ifPresent(out::add);
            default -> {
                UUID id = uuidOrNull(token);
                for (ServerPlayer p : players) {
                    if (id != null ? p.m_20148_().equals(id) : p.m_36316_().getName().equalsIgnoreCase(token)) out.add(p);
                }
            }
        }
        return out;
    }

    private static UUID uuidOrNull(String token) {
        try {
            return token.length() == 36 ? UUID.fromString(token) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
