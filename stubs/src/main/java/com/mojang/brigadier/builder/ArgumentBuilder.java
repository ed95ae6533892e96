// Stand-in for Mojang's Brigadier, written from this mod's calls; not the real library.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.Collection;
import java.util.function.Predicate;

/** Fluent description of a node: what follows it, what it runs, who may use it. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    // Holds the children only, so same-named ones merge as they do in the tree.
    private final RootCommandNode<S> arguments = new RootCommandNode<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.addChild(argument.build());
        return getThis();
    }

    public Collection<CommandNode<S>> getArguments() { return arguments.getChildren(); }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() { return command; }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Predicate<S> getRequirement() { return requirement; }

    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (CommandNode<S> child : getArguments()) node.addChild(child);
        return node;
    }
}
