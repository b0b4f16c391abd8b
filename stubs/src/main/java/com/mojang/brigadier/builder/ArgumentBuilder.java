// Stand-in for Brigadier's ArgumentBuilder: a node of the command tree with its children and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        this.children.add(child);
        return this.getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return this.getThis();
    }

    /** Who may use this node; a node the source fails is not there for it. */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this.getThis();
    }

    public Predicate<S> getRequirement() {
        return this.requirement;
    }

    public List<ArgumentBuilder<S, ?>> getChildren() {
        return this.children;
    }

    public Command<S> getCommand() {
        return this.command;
    }

    /** Whether the word matches this node; an argument node stores its parsed value. */
    public abstract boolean accepts(String word, Map<String, Object> arguments);
}
