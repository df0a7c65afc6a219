/* Stand-in for Brigadier's com.mojang.brigadier.tree.CommandNode, written for this project from the mod's calls; not the real code. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A node in the command tree: a literal word, its command (if any) and the words that may follow it. */
public class CommandNode<S> {
    private final String name;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    protected CommandNode(String name, Command<S> command) { this.name = name; this.command = command; }

    /** Host: the word this node matches ("" for the root). */
    public String hostName() { return name; }
    public Command<S> hostCommand() { return command; }
    public CommandNode<S> hostChild(String word) { return children.get(word); }
    public Collection<CommandNode<S>> hostChildren() { return children.values(); }

    /** Host: adds a child; one with the same word is merged into the existing one (its command replaces, its children merge). */
    public void hostAddChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) { children.put(node.name, node); return; }
        if (node.command != null) old.command = node.command;
        for (CommandNode<S> c : node.children.values()) old.hostAddChild(c);
    }

    /** Host: the root of a tree. */
    public static <S> CommandNode<S> hostRoot() { return new CommandNode<>("", null); }
}
