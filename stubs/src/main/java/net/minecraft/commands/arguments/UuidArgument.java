// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.UUID;

/** A UUID in its usual dashed hex form, as UUID.toString() writes it. */
public class UuidArgument implements ArgumentType<UUID> {
    private static final SimpleCommandExceptionType ERROR_INVALID_UUID =
            new SimpleCommandExceptionType(new LiteralMessage("Not a valid UUID"));

    /** uuid. */
    public static UuidArgument m_113850_() { return new UuidArgument(); }

    /** getUuid. */
    public static UUID m_113853_(CommandContext<?> context, String name) {
        return context.getArgument(name, UUID.class);
    }

    @Override
    public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.digit(reader.peek(), 16) >= 0 || reader.peek() == '-')) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        // UUID.fromString accepts short groups, so the length pins it to the canonical form.
        if (text.length() == 36) {
            try {
                return UUID.fromString(text);
            } catch (IllegalArgumentException ignored) {
                // reported below
            }
        }
        reader.setCursor(start);
        throw ERROR_INVALID_UUID.createWithContext(reader);
    }
}
