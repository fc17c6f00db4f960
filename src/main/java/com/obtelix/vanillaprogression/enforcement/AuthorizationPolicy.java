/*
 * Decides whether a player's saved progress satisfies an unlock's stage requirement and quest
 * requirement; both must hold.
 */
package com.obtelix.vanillaprogression.enforcement;

import com.obtelix.vanillaprogression.progression.definition.UnlockDefinition;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

/** Single authorization query used by item, block, and crafting restrictions. */
public final class AuthorizationPolicy {
    private AuthorizationPolicy() {}

    public static boolean requirementMet(PlayerProgress progress, UnlockDefinition unlock) {
        // A blank required stage means there is no stage requirement.
        boolean stage = unlock.requiredStage().isBlank() || progress.unlockedStages().contains(unlock.requiredStage());
        // The quest side also passes when this unlock's id was granted individually, even if the
        // quest is incomplete; that grant does not skip the stage check.
        boolean quest = unlock.requiredQuest().isBlank()
                || progress.completedQuests().contains(unlock.requiredQuest())
                || progress.individualUnlocks().contains(unlock.id());
        return stage && quest;
    }
}
