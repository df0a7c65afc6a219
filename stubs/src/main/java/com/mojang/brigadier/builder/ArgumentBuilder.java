/* Stand-in for Brigadier's com.mojang.brigadier.builder.ArgumentBuilder, written for this project from the mod's calls; not the real code. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;

/** Builds a command node with its command and children. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Host: the command set by executes. */
    public Command<S> hostCommand() { return command; }

    public abstract CommandNode<S> build();

    /** For subclasses: adds the built children to the node. */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (CommandNode<S> c : children) node.hostAddChild(c);
        return node;
    }
}
