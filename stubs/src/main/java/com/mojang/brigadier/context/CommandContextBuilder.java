// Stand-in for Mojang's Brigadier, written from this mod's calls; not the real library.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects nodes and arguments while the dispatcher walks the tree; copied at each branch. */
public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<CommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source) { this.source = source; }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        return copy;
    }

    public S getSource() { return source; }
    public List<CommandNode<S>> getNodes() { return nodes; }
    public Command<S> getCommand() { return command; }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        nodes.add(node);
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    /**
     * The context keeps only the source and the arguments, while Brigadier's also carries the
     * command, nodes, input and range.
     */
    public CommandContext<S> build() {
        return new CommandContext<>(source, Map.copyOf(arguments));
    }
}
