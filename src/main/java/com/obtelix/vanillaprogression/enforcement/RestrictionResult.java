/*
 * Carries an allow or deny decision and, when denied, the unlock whose requirement was not met;
 * allowed results carry null.
 */
package com.obtelix.vanillaprogression.enforcement;

import com.obtelix.vanillaprogression.progression.definition.UnlockDefinition;

/** Immutable restriction decision, carrying the unmet unlock when denied. */
public record RestrictionResult(boolean allowed, UnlockDefinition requirement) {
    public static RestrictionResult allowedResult() { return new RestrictionResult(true, null); }
    public static RestrictionResult denied(UnlockDefinition requirement) { return new RestrictionResult(false, requirement); }
}
