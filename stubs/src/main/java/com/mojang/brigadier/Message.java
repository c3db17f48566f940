// Part of the stand-in for Brigadier (stubs/): a piece of text shown to the user.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
