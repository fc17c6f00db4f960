package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

/** Prevents general cooked-food progress from being counted twice by the specific cooked-fish objective. */
public final class CookingObjectiveRouting {
    public static final String GENERAL_COOKED_FOOD_TAG = "vanillaprogression:cooked_foods";

    private CookingObjectiveRouting() {
    }

    /** Fish is owned by the cooked-fish objective; every other cooked item remains general progress. */
    public static boolean creditsObjective(ObjectiveType eventType, String objectiveTag, boolean cookedFish) {
        boolean generalCookingObjective = eventType == ObjectiveType.CAMPFIRE_COOK || eventType == ObjectiveType.SMOKER_PROCESS;
        // Credit is refused only when all three conditions meet: a campfire or smoker event, a
        // cooked fish, and the general cooked-food tag. Other event types always credit.
        return !generalCookingObjective || !cookedFish || !GENERAL_COOKED_FOOD_TAG.equals(objectiveTag);
    }
}
