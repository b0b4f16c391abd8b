// Stand-in for Brigadier's CommandDispatcher: registered roots, and a typed line walked word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns void here, whereas Brigadier's register returns the built LiteralCommandNode.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        this.roots.add(command);
    }

    /**
     * Takes the first child that fits each word and never backtracks, whereas Brigadier tries
     * every fitting child and keeps the best parse.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> candidates = this.roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> candidate : candidates) {
                if (candidate.getRequirement().test(source) && candidate.accepts(word, arguments)) {
                    next = candidate;
                    break;
                }
            }
            if (next == null) {
                String message = node == null ? "Unknown command: " + input : "Incorrect argument for command: " + word;
                throw new CommandSyntaxException(() -> message);
            }
            node = next;
            candidates = next.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException(() -> "Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
