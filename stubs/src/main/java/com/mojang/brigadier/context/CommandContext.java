/* Stand-in for Brigadier's com.mojang.brigadier.context.CommandContext, written for this project from the mod's calls; not the real code. */
package com.mojang.brigadier.context;

/** The source and input of the command being run. */
public class CommandContext<S> {
    private final S source;
    private final String input;

    public CommandContext(S source, String input) { this.source = source; this.input = input; }

    public S getSource() { return source; }

    /** Host: the whole command line. */
    public String hostInput() { return input; }
}
