/* Stand-in for Brigadier's com.mojang.brigadier.tree.LiteralCommandNode, written for this project from the mod's calls; not the real code. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

/** A node matching one literal word. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command) { super(literal, command); }

    @Override public String toString() { return "<literal " + hostName() + ">"; }
}
