// Stand-in for Mojang's Brigadier, written from this mod's calls; not the real library.
package com.mojang.brigadier.context;

import java.util.Map;

/** What a command runs with: its source and the arguments read from the input, by name. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No argument '" + name + "' in this command");
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is a " + value.getClass().getSimpleName()
                    + ", not a " + type.getSimpleName());
        }
        return (V) value;
    }
}
