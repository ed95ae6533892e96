// Stand-in for Mojang's Brigadier, written from this mod's calls; not the real library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/** The command tree: registration, parsing the input against it, and running what matched. */
public class CommandDispatcher<S> {
    private static final BuiltInExceptions ERRORS = CommandSyntaxException.BUILT_IN_EXCEPTIONS;
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs a parse that read the whole input and ended on a node with a command. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            // One failing branch explains itself; otherwise say how far the input matched.
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw (parse.getContext().getNodes().isEmpty() ? ERRORS.dispatcherUnknownCommand()
                    : ERRORS.dispatcherUnknownArgument()).createWithContext(reader);
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw ERRORS.dispatcherUnknownCommand().createWithContext(reader);
        return command.run(parse.getContext().build());
    }

    public ParseResults<S> parse(String command, S source) {
        return parseFrom(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    /** Tries every usable child at the cursor, descending on success, and keeps the best branch. */
    private ParseResults<S> parseFrom(CommandNode<S> node, StringReader reader, CommandContextBuilder<S> soFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(soFar.getSource())) continue;
            CommandContextBuilder<S> context = soFar.copy();
            StringReader branch = new StringReader(reader);
            try {
                child.parse(branch, context);
                if (branch.canRead() && branch.peek() != ' ') {
                    throw ERRORS.dispatcherExpectedArgumentSeparator().createWithContext(branch);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            ParseResults<S> result;
            if (branch.canRead(2)) {
                branch.skip();
                result = parseFrom(child, branch, context);
            } else {
                result = new ParseResults<>(context, branch, Map.of());
            }
            if (best == null || better(result, best)) best = result;
        }
        return best != null ? best : new ParseResults<>(soFar, reader, errors);
    }

    // A branch that read everything wins, then one without errors, then the one that got further.
    private static boolean better(ParseResults<?> a, ParseResults<?> b) {
        boolean aDone = !a.getReader().canRead(), bDone = !b.getReader().canRead();
        if (aDone != bDone) return aDone;
        boolean aClean = a.getExceptions().isEmpty(), bClean = b.getExceptions().isEmpty();
        if (aClean != bClean) return aClean;
        return a.getReader().getCursor() > b.getReader().getCursor();
    }
}
