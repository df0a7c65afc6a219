/* Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher, written for this project from the mod's calls; not the real code. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.function.ToIntBiFunction;

/**
 * Holds the command tree and runs commands made of space-separated literal words: the input is
 * walked word by word from the root, and the command of the node the input ends on runs.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = CommandNode.hostRoot();
    private ToIntBiFunction<String, S> unknown;

    public CommandDispatcher() {}

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.hostAddChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.isEmpty() ? new String[0] : input.split(" ", -1);
        if (words.length == 0 || root.hostChild(words[0]) == null) {
            if (unknown != null && words.length > 0 && !words[0].isEmpty()) return unknown.applyAsInt(input, source);
            throw error("Unknown command at position 0: <--[HERE]");
        }
        CommandNode<S> node = root;
        int pos = 0;
        for (String w : words) {
            CommandNode<S> next = node.hostChild(w);
            if (next == null) throw error("Incorrect argument for command at position " + pos + ": " + input.substring(0, pos) + "<--[HERE]");
            node = next;
            pos += w.length() + 1;
        }
        if (node.hostCommand() == null) throw error("Unknown or incomplete command, see below for error at position " + input.length() + ": " + input + "<--[HERE]");
        return node.hostCommand().run(new CommandContext<>(source, input));
    }

    // ---- host members ----
    public CommandNode<S> hostRoot() { return root; }

    /**
     * Host: what runs a command whose first word is not in this tree. The game's own commands
     * (tellraw, function, ...) are not modelled; the server's Commands hands them to a console log.
     */
    public void hostSetUnknownHandler(ToIntBiFunction<String, S> handler) { this.unknown = handler; }

    private static CommandSyntaxException error(String text) {
        return new CommandSyntaxException(() -> text);
    }
}
