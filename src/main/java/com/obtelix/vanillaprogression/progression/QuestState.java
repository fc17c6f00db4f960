/*
 * Visibility and progress states a quest can be in for a player.
 */
package com.obtelix.vanillaprogression.progression;

public enum QuestState { HIDDEN, REVEALED_LOCKED, ACTIVE, COMPLETED }
