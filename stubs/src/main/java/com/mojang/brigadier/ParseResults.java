// Stand-in for Brigadier's ParseResults: how far a command line was parsed, the context built so far and the errors met.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    /** One matched node: where its text starts and ends in the line, and the value read. */
    record Step<S>(CommandNode<S> node, int start, int end, Object value) {
    }

    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;
    final S source;
    final List<Step<S>> steps;

    ParseResults(S source, StringReader reader, List<Step<S>> steps,
                 Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.reader = reader;
        this.steps = steps;
        this.exceptions = exceptions;
        this.context = new CommandContext<>(source, reader.getString(), argumentsOf(steps));
    }

    static <S> Map<String, Object> argumentsOf(List<Step<S>> steps) {
        Map<String, Object> arguments = new HashMap<>();
        for (Step<S> step : steps) {
            if (step.node() instanceof ArgumentCommandNode) {
                arguments.put(step.node().getName(), step.value());
            }
        }
        return arguments;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    /** Its cursor stands at the end of the last matched node; what is left could not be matched. */
    public StringReader getReader() {
        return reader;
    }

    /** The errors thrown by the arguments tried right after the last matched node. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
