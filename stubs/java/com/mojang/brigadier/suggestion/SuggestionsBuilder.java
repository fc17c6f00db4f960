// Stand-in for Brigadier's SuggestionsBuilder.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

/** Collects completions for the word of {@code input} that begins at {@code start}. */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> texts = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /** The part of the word typed so far. */
    public String getRemaining() {
        return input.substring(start);
    }

    public SuggestionsBuilder suggest(String text) {
        texts.add(text);
        return this;
    }

    /** Sorted ignoring case; a text offered twice (exactly) appears once. */
    public CompletableFuture<Suggestions> buildFuture() {
        TreeSet<String> sorted = new TreeSet<>(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
        sorted.addAll(texts);
        List<Suggestion> list = new ArrayList<>();
        for (String text : sorted) {
            list.add(new Suggestion(text));
        }
        return CompletableFuture.completedFuture(new Suggestions(list));
    }
}
