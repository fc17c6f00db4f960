/*
 * Holds the server's toggles and numeric settings as public fields that Gson fills by name; any
 * field missing from the JSON keeps the default initialized here. normalize clamps the numeric
 * fields into fixed ranges after loading. experienceFor maps a quest difficulty to its XP reward
 * and returns 0 when awarding is switched off.
 */
package com.obtelix.vanillaprogression.config;

import com.obtelix.vanillaprogression.progression.definition.QuestDifficulty;

/** Operational server settings, normalized after deserialization. */
public final class ServerConfig {
    public boolean enabled = true;
    public boolean creativeBypass = true;
    public boolean operatorBypass = true;
    public boolean spectatorBypass = true;
    public boolean giveBookOnFirstJoin = true;
    public boolean allowBookCommand = true;
    public boolean retroactiveInventoryChecks = true;
    public boolean retroactiveAdvancementChecks = true;
    public boolean lockCrafting = true;
    public boolean lockItemUsage = true;
    public boolean lockBlockUsage = true;
    public boolean lockPortalUsage = true;
    public int messageCooldownTicks = 40;
    public boolean playQuestSounds = true;
    public boolean showChapterUnlockTitles = true;
    public boolean awardQuestExperience = true;
    public int commonQuestXp = 10;
    public int rareQuestXp = 25;
    public int epicQuestXp = 50;
    public int legendaryQuestXp = 100;
    public boolean grandfatherPreviouslyUnlockedStages = true;
    public int consistencyScanIntervalTicks = 200;
    public int maximumPinnedQuests = 1;

    public void normalize() {
        // Clamps to 0..1200 ticks; e.g. -5 becomes 0 and 5000 becomes 1200.
        messageCooldownTicks = Math.max(0, Math.min(messageCooldownTicks, 1_200));
        // Clamps to 20..12000 ticks; e.g. 0 becomes 20 and 20000 becomes 12000.
        consistencyScanIntervalTicks = Math.max(20, Math.min(consistencyScanIntervalTicks, 12_000));
        commonQuestXp = normalizeExperience(commonQuestXp);
        rareQuestXp = normalizeExperience(rareQuestXp);
        epicQuestXp = normalizeExperience(epicQuestXp);
        legendaryQuestXp = normalizeExperience(legendaryQuestXp);
        // Forced to 1 whatever the file says, so raising this value in the config has no effect
        // after a load.
        maximumPinnedQuests = 1;
    }

    public int experienceFor(QuestDifficulty difficulty) {
        // The toggle only suppresses the reward; configuredExperienceFor still reports the
        // configured amount.
        return awardQuestExperience ? configuredExperienceFor(difficulty) : 0;
    }

    public int configuredExperienceFor(QuestDifficulty difficulty) {
        // Switch expression over the enum with no default, so a new QuestDifficulty constant will
        // not compile until it gets a case here.
        return switch (difficulty) {
            case COMMON -> commonQuestXp;
            case RARE -> rareQuestXp;
            case EPIC -> epicQuestXp;
            case LEGENDARY -> legendaryQuestXp;
        };
    }

    private static int normalizeExperience(int value) {
        // Clamps to 0..1000000; e.g. -10 becomes 0.
        return Math.max(0, Math.min(value, 1_000_000));
    }
}
