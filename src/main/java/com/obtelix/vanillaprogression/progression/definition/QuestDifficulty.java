package com.obtelix.vanillaprogression.progression.definition;

/**
 * Supported quest difficulty tiers.
 */
public enum QuestDifficulty {
    /**
     * The serialized names appear in datapack JSON and in translation keys. The second value is
     * the default completion experience, and the third is a 0xRRGGBB chat color.
     */
    COMMON("common", 10, 0x55FF55),
    RARE("rare", 25, 0x5599FF),
    EPIC("epic", 50, 0xAA55FF),
    LEGENDARY("legendary", 100, 0xFFD24A);

    private final String serializedName;
    private final int defaultExperience;
    private final int chatColor;

    QuestDifficulty(String serializedName, int defaultExperience, int chatColor) {
        this.serializedName = serializedName;
        this.defaultExperience = defaultExperience;
        this.chatColor = chatColor;
    }

    /**
     * @return stable data-driven value
     */
    public String serializedName() {
        return serializedName;
    }

    /**
     * @return default completion experience
     */
    public int defaultExperience() {
        return defaultExperience;
    }

    /**
     * @return RGB chat color value
     */
    public int chatColor() {
        return chatColor;
    }

    /**
     * @return translation key for this difficulty
     */
    public String translationKey() {
        return "difficulty.vanillaprogression." + serializedName;
    }

    /**
     * Parses a difficulty, defaulting invalid or absent values to common.
     *
     * @param value serialized difficulty
     * @return matching difficulty or common
     */
    public static QuestDifficulty fromSerializedName(String value) {
        if (value != null) {
            for (QuestDifficulty difficulty : values()) {
                // Null, blank or unknown input falls through to COMMON and never throws.
                if (difficulty.serializedName.equalsIgnoreCase(value.trim())) {
                    return difficulty;
                }
            }
        }
        return COMMON;
    }

    /**
     * @param value serialized difficulty candidate
     * @return true when this value names a supported difficulty
     */
    public static boolean isValidSerializedName(String value) {
        // Uses the same trim and case-insensitive test as fromSerializedName, so a name judged
        // valid here always resolves to its own tier there.
        if (value == null) {
            return false;
        }
        for (QuestDifficulty difficulty : values()) {
            if (difficulty.serializedName.equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }
}
