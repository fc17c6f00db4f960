// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree, runs command lines against it and completes the last word.
 *
 * <p>Words are separated by single spaces. At each node a visible literal child that matches the
 * next word exactly wins; otherwise the first visible argument child whose type parses is taken.
 * A child whose requirement fails for the source is treated exactly as if it were absent.
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a command; a root registered again under the same name is merged into the first. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        for (CommandNode<S> child : root.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getName().equals(built.getName())) {
                return literal;
            }
        }
        return built;
    }

    /**
     * Parses the whole input and runs the command of the node it ends on.
     *
     * @throws CommandSyntaxException if the input does not lead to a node with a command, has
     *         words left over, or an argument fails to parse; or whatever the command throws
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = walk(reader, source, arguments, false);
        Command<S> command = node.getCommand();
        if (command == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Completions for the last word of the input: visible literal children starting with it
     * (case-sensitive) plus what visible argument children's providers offer, given the arguments
     * parsed before it. Merged, de-duplicated and sorted ignoring case. Input whose earlier words
     * do not parse gets no completions.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node;
        try {
            node = walk(reader, source, arguments, true);
        } catch (CommandSyntaxException e) {
            return new SuggestionsBuilder(input, input.length()).buildFuture();
        }
        int start = reader.getCursor();
        SuggestionsBuilder merged = new SuggestionsBuilder(input, start);
        String typed = merged.getRemaining();
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : visibleChildren(node, source)) {
            if (child instanceof LiteralCommandNode<S>) {
                if (child.getName().startsWith(typed)) {
                    merged.suggest(child.getName());
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                try {
                    futures.add(argument.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(input, start)));
                } catch (CommandSyntaxException e) {
                    // A provider that cannot suggest anything here simply offers nothing.
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new))
                .thenCompose(done -> {
                    for (CompletableFuture<Suggestions> future : futures) {
                        for (Suggestion suggestion : future.join().getList()) {
                            merged.suggest(suggestion.getText());
                        }
                    }
                    return merged.buildFuture();
                });
    }

    /**
     * Follows the input down the tree from the root, filling {@code arguments}, and returns the
     * last node matched; the reader is left at the end of what was matched. When
     * {@code forSuggestions} is set, it stops before the last word (the text after the final
     * space) and returns the node whose children would complete it, with the reader at its start.
     */
    private CommandNode<S> walk(StringReader reader, S source, Map<String, Object> arguments,
            boolean forSuggestions) throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (true) {
            if (forSuggestions && reader.getRemaining().indexOf(' ') < 0) {
                return node;
            }
            if (!reader.canRead()) {
                throw UNKNOWN_COMMAND.createWithContext(reader);
            }
            node = parseChild(node, reader, source, arguments);
            if (!reader.canRead()) {
                return node;
            }
            // parseChild only succeeds with the reader at the end or on a space.
            reader.skip();
        }
    }

    /**
     * Matches one child of {@code node} at the reader's cursor and moves past it. If none matches,
     * the first argument parse error is thrown, or else "unknown command" at the cursor.
     */
    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        List<CommandNode<S>> children = visibleChildren(node, source);
        int start = reader.getCursor();
        String remaining = reader.getRemaining();
        for (CommandNode<S> child : children) {
            if (child instanceof LiteralCommandNode<S>) {
                String name = child.getName();
                if (remaining.startsWith(name)
                        && (remaining.length() == name.length() || remaining.charAt(name.length()) == ' ')) {
                    reader.setCursor(start + name.length());
                    return child;
                }
            }
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : children) {
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    Object value = argument.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw EXPECTED_SEPARATOR.createWithContext(reader);
                    }
                    arguments.put(argument.getName(), value);
                    return child;
                } catch (CommandSyntaxException e) {
                    if (failure == null) {
                        failure = e;
                    }
                    reader.setCursor(start);
                }
            }
        }
        throw failure != null ? failure : UNKNOWN_COMMAND.createWithContext(reader);
    }

    /** The children the source may use, in the order they were added. */
    private List<CommandNode<S>> visibleChildren(CommandNode<S> node, S source) {
        List<CommandNode<S>> visible = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) {
                visible.add(child);
            }
        }
        return visible;
    }
}
