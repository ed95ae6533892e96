// Stand-in for Mojang's Brigadier, written from this mod's calls; not the real library.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

import java.util.function.Function;

public class DynamicCommandExceptionType {
    private final Function<Object, Message> function;

    public DynamicCommandExceptionType(Function<Object, Message> function) { this.function = function; }

    public CommandSyntaxException createWithContext(StringReader reader, Object arg) {
        return new CommandSyntaxException(function.apply(arg), reader.getString(), reader.getCursor());
    }
}
