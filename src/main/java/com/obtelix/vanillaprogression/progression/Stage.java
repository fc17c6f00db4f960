package com.obtelix.vanillaprogression.progression;

import java.util.Optional;

/**
 * The seven progression stages in unlock order. Each id is also the id of the chapter that
 * unlocks the next stage.
 */
public enum Stage {
    WOODEN("wooden"),
    STONE("stone"),
    IRON("iron"),
    DIAMOND("diamond"),
    NETHER("nether"),
    END("end"),
    POST_END("post_end");

    private final String id;

    Stage(String id) {
        this.id = id;
    }

    /**
     * @return the id used in data packs, commands and saved progress
     */
    public String id() {
        return id;
    }

    /**
     * Matching is exact, so "Wooden" is unknown.
     *
     * @param id stage id
     * @return the matching stage, or empty if unknown
     */
    public static Optional<Stage> byId(String id) {
        for (Stage stage : values()) {
            if (stage.id.equals(id)) {
                return Optional.of(stage);
            }
        }
        return Optional.empty();
    }
}
