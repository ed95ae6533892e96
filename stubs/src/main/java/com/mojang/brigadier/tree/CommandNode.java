// Stand-in for Mojang's Brigadier, written from this mod's calls; not the real library.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** One word or argument of the command tree; its children are what may follow it. */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /** Reads this node's part of the input at the cursor and records it in the context. */
    public abstract void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException;

    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    /**
     * Adds a child; one with the same name as an existing child is merged into it, so two
     * registrations of the same root extend one tree.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) existing.command = node.getCommand();
        for (CommandNode<S> grandchild : node.getChildren()) existing.addChild(grandchild);
    }

    /** The children worth trying at the cursor: the literal the next word names, else the arguments. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> named = children.get(space < 0 ? rest : rest.substring(0, space));
        if (named instanceof LiteralCommandNode) return List.of(named);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : children.values()) {
            if (child instanceof ArgumentCommandNode) arguments.add(child);
        }
        return arguments;
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + getName() + "]"; }
}
