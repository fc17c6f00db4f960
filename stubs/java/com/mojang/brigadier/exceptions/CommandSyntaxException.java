// Stand-in for Brigadier's CommandSyntaxException.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * A command that could not be parsed or run. When the position is known, the message reads
 * {@code <text> at position N: <input up to N><--[HERE]}.
 */
public class CommandSyntaxException extends Exception {
    private final String text;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(SimpleCommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    CommandSyntaxException(SimpleCommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString());
        this.text = message.getString();
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return text;
        }
        int end = Math.min(cursor, input.length());
        return text + " at position " + cursor + ": " + input.substring(0, end) + "<--[HERE]";
    }
}
