// Stand-in for Brigadier's ArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Turns the text at the reader's cursor into a value, moving the cursor past what it read. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
