package com.obtelix.vanillaprogression.progression.definition;

import java.util.Locale;
import java.util.Optional;

/**
 * When an objective's progress is counted. QUEST counts only while the quest is active, AGE
 * while the quest's chapter is an unlocked stage, and LIFETIME always.
 */
public enum ProgressScope {
    QUEST,
    AGE,
    LIFETIME;

    /**
     * @return lowercase JSON name (e.g. {@code "lifetime"})
     */
    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Case-insensitive, like {@link ObjectiveType#parse(String)}.
     *
     * @param value the scope name
     * @return the matching scope, or empty if unknown
     */
    public static Optional<ProgressScope> parse(String value) {
        try {
            return Optional.of(ProgressScope.valueOf(value.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException exception) {
            return Optional.empty();
        }
    }
}
