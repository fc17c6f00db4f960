package com.obtelix.vanillaprogression.progression.definition;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable unlock group loaded from datapacks: items and blocks, named by tag, that stay locked
 * until a stage or quest requirement is met.
 *
 * <p>JSON shape:</p>
 * <pre>
 * {
 *   "id": "iron_tools",
 *   "required_stage": "iron",
 *   "required_quest": "",
 *   "item_tags": ["vanillaprogression:iron_tools"],
 *   "block_tags": [],
 *   "restrict_crafting": true,
 *   "restrict_item_use": true,
 *   "restrict_equipping": true,
 *   "restrict_acquisition": false,
 *   "restrict_block_use": true,
 *   "lock_message": "message.vanillaprogression.locked"
 * }
 * </pre>
 *
 * @param id unique unlock identifier
 * @param requiredStage stage that lifts the lock, or blank
 * @param requiredQuest quest that lifts the lock, or blank
 * @param itemTags item tag ids covered by this unlock
 * @param blockTags block tag ids covered by this unlock
 * @param restrictCrafting whether crafting the items is refused
 * @param restrictItemUse whether using the items is refused
 * @param restrictEquipping whether equipping the items is refused
 * @param restrictAcquisition whether picking up or taking the items is refused
 * @param restrictBlockUse whether using the blocks is refused
 * @param lockMessage translation key shown when a lock refuses an action
 */
public record UnlockDefinition(
        String id,
        String requiredStage,
        String requiredQuest,
        List<String> itemTags,
        List<String> blockTags,
        boolean restrictCrafting,
        boolean restrictItemUse,
        boolean restrictEquipping,
        boolean restrictAcquisition,
        boolean restrictBlockUse,
        String lockMessage
) {
    public UnlockDefinition {
        // Immutable copies. A null list or null element throws NullPointerException and rejects
        // the unlock.
        itemTags = List.copyOf(itemTags);
        blockTags = List.copyOf(blockTags);
    }

    /**
     * Parses an unlock definition from JSON.
     *
     * @param json raw unlock JSON
     * @param resourceId fallback ID when none is present
     * @return decoded unlock definition
     */
    public static UnlockDefinition fromJson(JsonObject json, String resourceId) {
        // The id falls back to the file name. A missing requirement is blank here; the validator
        // reports an unlock with neither. Crafting, item use, equipping and block use are
        // restricted unless the key is present and false. Acquisition is only restricted when
        // the key is present and true.
        return new UnlockDefinition(
                string(json, "id", resourceId),
                string(json, "required_stage", ""),
                string(json, "required_quest", ""),
                strings(json.getAsJsonArray("item_tags")),
                strings(json.getAsJsonArray("block_tags")),
                bool(json, "restrict_crafting", true),
                bool(json, "restrict_item_use", true),
                bool(json, "restrict_equipping", true),
                bool(json, "restrict_acquisition", false),
                bool(json, "restrict_block_use", true),
                string(json, "lock_message", "message.vanillaprogression.locked")
        );
    }

    private static List<String> strings(JsonArray array) {
        if (array == null) return List.of();
        List<String> result = new ArrayList<>();
        array.forEach(element -> result.add(element.getAsString()));
        return result;
    }

    private static boolean bool(JsonObject object, String name, boolean fallback) {
        return object.has(name) ? object.get(name).getAsBoolean() : fallback;
    }

    private static String string(JsonObject object, String name, String fallback) {
        return object.has(name) ? object.get(name).getAsString() : fallback;
    }
}
