package com.obtelix.vanillaprogression.progression.definition;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtelix.vanillaprogression.VanillaProgression;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Synchronous resource reload listener for all progression definition files.
 *
 * <p>Loads chapters, quests, and unlocks from the data directories:</p>
 * <ul>
 *   <li>{@code data/<namespace>/progression/chapters/}</li>
 *   <li>{@code data/<namespace>/progression/quests/}</li>
 *   <li>{@code data/<namespace>/progression/unlocks/}</li>
 * </ul>
 *
 * <p>Files with malformed content or a duplicate definition ID are rejected and logged.
 * Problems reported by {@link ProgressionDefinitions} validation are logged, not fatal.</p>
 *
 * <p>File names act as the definition's fallback ID when no explicit {@code id} field is present.</p>
 */
public final class DefinitionReloadListener implements SimpleSynchronousResourceReloadListener {


    /**
     * Volatile so that a thread calling current() sees the fully built snapshot once it is
     * assigned. It starts empty so current() never returns null before the first reload.
     */
    private volatile ProgressionDefinitions current = ProgressionDefinitions.empty();

    @Override
    public Identifier getFabricId() {
        return VanillaProgression.id("progression_definitions");
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Each directory loads on its own. A bad file is skipped and logged, and never aborts the
        // reload.
        Map<String, ChapterDefinition> chapters = load(
                manager,
                "progression/chapters",
                (json, id) -> ChapterDefinition.fromJson(json, id));
        Map<String, QuestDefinition> quests = load(
                manager,
                "progression/quests",
                (json, id) -> QuestDefinition.fromJson(json, id));
        Map<String, UnlockDefinition> unlocks = load(
                manager,
                "progression/unlocks",
                (json, id) -> UnlockDefinition.fromJson(json, id));

        // Validation runs only after all three maps are complete. Its errors are logged but do not
        // block publishing, so definitions with errors still become current.
        ProgressionDefinitions loaded = ProgressionDefinitions.of(chapters, quests, unlocks);
        loaded.validation().warnings().forEach(message ->
                VanillaProgression.LOGGER.warn("Progression validation: {}", message));
        loaded.validation().errors().forEach(message ->
                VanillaProgression.LOGGER.error("Progression validation: {}", message));
        // A single write swaps in the finished snapshot, so readers never see a partly loaded set.
        this.current = loaded;

        VanillaProgression.LOGGER.info("Loaded {} chapters, {} quests, and {} unlock groups", chapters.size(), quests.size(), unlocks.size());
    }

    /**
     * Returns the most recently loaded set of progression definitions.
     *
     * @return current definitions
     */
    public ProgressionDefinitions current() {
        return current;
    }

    private static <T> Map<String, T> load(ResourceManager manager, String directory, JsonDecoder<T> decoder) {
        Map<String, T> result = new LinkedHashMap<>();
        manager.listResources(directory, id -> id.getPath().endsWith(".json"))
                .forEach((resourceId, resource) -> {
                    String fallbackId = fileId(resourceId, directory);
                    // Any exception from parsing, decoding or a missing required field is caught
                    // here. Only its message is logged, and the file is dropped.
                    try (Reader reader = resource.openAsReader()) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        T decoded = decoder.decode(json, fallbackId);
                        String id = definitionId(decoded);
                        // putIfAbsent keeps whichever definition was stored first, and the later
                        // duplicate is discarded.
                        if (result.putIfAbsent(id, decoded) != null) {
                            VanillaProgression.LOGGER.error("Rejected {}: duplicate definition id '{}'", resourceId, id);
                        }
                    } catch (Exception exception) {
                        VanillaProgression.LOGGER.error("Rejected malformed progression resource {}: {}", resourceId, exception.getMessage());
                    }
                });
        return result;
    }

    /**
     * Only these three types have a case. A new definition type needs a case here, or every file
     * of that type throws and is rejected as malformed.
     */
    private static String definitionId(Object definition) {
        return switch (definition) {
            case ChapterDefinition chapter -> chapter.id();
            case QuestDefinition quest -> quest.id();
            case UnlockDefinition unlock -> unlock.id();
            default -> throw new IllegalArgumentException("Unsupported definition " + definition);
        };
    }

    /**
     * Example: path "progression/quests/early/first_quest.json" with directory
     * "progression/quests" gives "early/first_quest", then "first_quest". Subfolders and
     * namespaces are dropped, so two files with the same name and no explicit id collide as
     * duplicates.
     */
    private static String fileId(Identifier resourceId, String directory) {
        String path = resourceId.getPath();
        String value = path.substring(directory.length() + 1, path.length() - ".json".length());
        return value.substring(value.lastIndexOf('/') + 1);
    }

    /**
     * Decodes a JSON object into a definition type.
     *
     * @param <T> the definition type
     */
    @FunctionalInterface
    private interface JsonDecoder<T> {
        T decode(JsonObject json, String fallbackId);
    }
}
