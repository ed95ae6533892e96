// Stand-in for Mojang's Brigadier, written from this mod's calls; not the real library.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

/** What a command runs with: its source, the input, and the arguments read from it by name. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Command<S> command;
    private final List<CommandNode<S>> nodes;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments,
                          Command<S> command, List<CommandNode<S>> nodes) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
        this.nodes = nodes;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }
    public Command<S> getCommand() { return command; }
    public List<CommandNode<S>> getNodes() { return nodes; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> type) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) throw new IllegalArgumentException("No argument '" + name + "' in this command");
        Object value = argument.getResult();
        if (!wrap(type).isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is a " + value.getClass().getSimpleName()
                    + ", not a " + type.getSimpleName());
        }
        return (V) value;
    }

    // Callers may ask for int.class; the value is stored boxed.
    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }
}
