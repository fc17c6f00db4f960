// Stand-in for Brigadier's Message.
package com.mojang.brigadier;

/** A piece of text shown to whoever typed a command. */
public interface Message {
    String getString();
}
