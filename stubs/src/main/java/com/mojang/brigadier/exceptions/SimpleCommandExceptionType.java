// Stand-in for Mojang's Brigadier, written from this mod's calls; not the real library.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) { this.message = message; }

    public CommandSyntaxException create() { return new CommandSyntaxException(message); }

    public CommandSyntaxException createWithContext(StringReader reader) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }

    @Override public String toString() { return message.getString(); }
}
