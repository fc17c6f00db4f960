// Stand-in for Brigadier's Suggestion.
package com.mojang.brigadier.suggestion;

/** One proposed completion of the word being typed. */
public class Suggestion {
    private final String text;

    Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
