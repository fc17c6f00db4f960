/*
 * Side-effect-free comparisons that decide which brewing outcomes count as progress. Each takes
 * values already extracted, so it can be checked without a game world.
 */
package com.obtelix.vanillaprogression.tracking;

/** Pure outcome predicates shared by brewing progression events and targeted tests. */
public final class BrewingOutcomeRules {
    private BrewingOutcomeRules() {
    }

    /**
     * Only a strict increase counts; an equal or shorter duration yields false.
     */
    public static boolean durationIncreased(int previous, int result) {
        return result > previous;
    }

    public static boolean amplifierIncreased(int previous, int result) {
        return result > previous;
    }

    public static boolean convertedToSplash(boolean wasRegularPotion, boolean isSplashPotion, boolean samePotionIdentity) {
        return wasRegularPotion && isSplashPotion && samePotionIdentity;
    }

    public static boolean producedNewPotionIdentity(String previousPotion, String resultPotion, boolean formOrModifierIngredient) {
        // A null or blank result never counts, while a null previous potion with any non-blank
        // result does.
        return !formOrModifierIngredient && resultPotion != null && !resultPotion.isBlank() && !resultPotion.equals(previousPotion);
    }
}
