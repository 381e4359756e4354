// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses and runs lines, and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.ParseResults.Step;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        String input = reader.getString();
        if (reader.canRead()) {
            if (!parse.getExceptions().isEmpty()) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (parse.steps.isEmpty()) {
                throw unknownCommand(input);
            }
            // This stub throws a plain exception with a French message here, while Brigadier
            // throws its built-in unknown-argument exception.
            throw new CommandSyntaxException("Argument incorrect pour la commande : " + input);
        }
        Command<S> command = parse.steps.isEmpty() ? null : parse.steps.get(parse.steps.size() - 1).node().getCommand();
        if (command == null) {
            throw unknownCommand(input);
        }
        // Only the last node's command runs, with no redirect, fork or result consumer, all of
        // which Brigadier's dispatcher handles.
        return command.run(parse.getContext());
    }

    private static CommandSyntaxException unknownCommand(String input) {
        return new CommandSyntaxException("Commande inconnue ou incomplète : " + input);
    }

    /** Nodes whose requirement refuses the source are skipped, as if absent. */
    public ParseResults<S> parse(String input, S source) {
        return parseFrom(root, new StringReader(input), source, List.of());
    }

    /**
     * Tries each usable child of node on the rest of the line. The first branch that reads the whole
     * line wins; otherwise the branch that got furthest, or this node with its children's errors.
     */
    private ParseResults<S> parseFrom(CommandNode<S> node, StringReader reader, S source, List<Step<S>> steps) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        if (!reader.canRead()) {
            return new ParseResults<>(source, reader, steps, errors);
        }
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader childReader = new StringReader(reader);
            if (node != root) {
                childReader.skip(); // the space ending the parent's text
            }
            int start = childReader.getCursor();
            Object value;
            try {
                value = child.parse(childReader);
                if (value != null && childReader.canRead() && childReader.peek() != ' ') {
                    throw new CommandSyntaxException("Un espace est attendu après l'argument : "
                            + reader.getString());
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            if (value == null) {
                continue;
            }
            List<Step<S>> next = new ArrayList<>(steps);
            next.add(new Step<>(child, start, childReader.getCursor(), value));
            ParseResults<S> result = parseFrom(child, childReader, source, next);
            if (!result.getReader().canRead()) {
                return result;
            }
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(source, reader, steps, errors);
    }

    /**
     * Suggestions for the word at the end of the line: the last node when it reaches the end, else
     * the text after the last matched node. The provider's context holds the arguments before it.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        StringReader reader = parse.getReader();
        String input = reader.getString();
        List<Step<S>> before = parse.steps;
        int start;
        if (before.isEmpty()) {
            start = 0;
        } else if (reader.canRead()) {
            start = reader.getCursor() + 1;
        } else {
            start = before.get(before.size() - 1).start();
            before = before.subList(0, before.size() - 1);
        }
        CommandNode<S> parent = before.isEmpty() ? root : before.get(before.size() - 1).node();
        CommandContext<S> context = new CommandContext<>(parse.source, input, ParseResults.argumentsOf(before));

        Map<String, Suggestion> found = new LinkedHashMap<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.source)) {
                continue;
            }
            try {
                for (Suggestion s : child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList()) {
                    found.putIfAbsent(s.getText(), s);
                }
            } catch (CommandSyntaxException e) {
                // this child offers nothing
            }
        }
        // Suggestions keep the order in which they were found, whereas Brigadier's
        // Suggestions.merge sorts them by text, ignoring case.
        return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>(found.values())));
    }
}
