// Part of the stand-in for Brigadier (stubs/): the checked error of a bad or failing command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    /** The command text the error refers to, or null. */
    public String getInput() {
        return input;
    }

    /** The position in the input the error refers to, or -1. */
    public int getCursor() {
        return cursor;
    }
}
