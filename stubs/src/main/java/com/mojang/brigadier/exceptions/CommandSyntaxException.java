/* Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException, written for this project from the mod's calls; not the real code. */
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command that could not be parsed or run. */
public class CommandSyntaxException extends Exception {
    private final Message message;

    /** Host: an error with the message. */
    public CommandSyntaxException(Message message) {
        super(message.getString(), null, false, false);
        this.message = message;
    }

    /** Host: the error's message. */
    public Message hostRawMessage() { return message; }
}
