/* Stand-in for Minecraft's net.minecraft.commands.Commands, written for this project from the mod's calls; not the real code. */
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server's commands: a Brigadier dispatcher holding the commands registered on it (the mod's).
 * A command whose first word is not registered there (the game's own tellraw, function, title, ...)
 * is not interpreted: it is printed as a console would log it ("[cmd] ...") and kept in hostExecuted().
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<String> executed = new ArrayList<>();

    public Commands() {
        dispatcher.hostSetUnknownHandler((command, source) -> {
            executed.add(command);
            System.out.println("[cmd] " + command + (source == null ? "" : "   (as " + source.hostName() + ")"));
            return 1;
        });
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; } // getDispatcher

    /** performPrefixedCommand: strips a leading '/', runs the command; a failure is reported and gives 0. */
    public int m_230957_(CommandSourceStack source, String command) {
        String c = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(c, source);
        } catch (CommandSyntaxException e) {
            System.out.println("[cmd failed] " + c + ": " + e.getMessage());
            return 0;
        } catch (RuntimeException e) {
            System.out.println("[cmd failed] " + c + ": " + e);
            return 0;
        }
    }

    /** Host: the game commands that were handed to the console log, in order. */
    public List<String> hostExecuted() { return Collections.unmodifiableList(executed); }
}
