// Part of the stand-in for Brigadier (stubs/): makes CommandSyntaxExceptions with one fixed message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        // Brigadier also hands the exception this type; here only the text goes.
        return new CommandSyntaxException(message.getString());
    }

    public CommandSyntaxException createWithContext(StringReader reader) {
        return new CommandSyntaxException(message.getString(), reader.getString(), reader.getCursor());
    }

    @Override
    public String toString() {
        return message.getString();
    }
}
