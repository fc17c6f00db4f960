/*
 * Checks chapter, quest and unlock definitions, and the server config, and collects problems as
 * error and warning strings in a ValidationReport instead of throwing. validate runs the checks
 * for each quest and its objectives, then the chapter and unlock reference checks, then three
 * graph passes: prerequisite cycles, chapter-order conflicts and per-chapter reachability.
 * validateBuiltInResources runs validate first and adds tag-existence checks against
 * caller-supplied tag id sets. Objective checks recurse through nested children with one id set
 * shared per quest. All methods are static and keep no state between calls.
 */
package com.obtelix.vanillaprogression.progression.validation;

import com.obtelix.vanillaprogression.config.ServerConfig;
import com.obtelix.vanillaprogression.progression.Stage;
import com.obtelix.vanillaprogression.progression.definition.ChapterDefinition;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveDefinition;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.progression.definition.QuestDefinition;
import com.obtelix.vanillaprogression.progression.definition.UnlockDefinition;
import com.obtelix.vanillaprogression.tracking.ObjectiveTrackerRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Static-only holder; the private constructor blocks instances.
 */
public final class DefinitionValidator {
	/**
	 * Objective types whose target id must name an item in BuiltInRegistries.ITEM. Membership here
	 * is also one of the sources for TARGET_OR_TAG_REQUIRED.
	 */
	private static final Set<ObjectiveType> ITEM_TARGET_TYPES = EnumSet.of(
			ObjectiveType.OBTAIN_ITEM,
			ObjectiveType.POSSESS_ITEM,
			ObjectiveType.POSSESS_DISTINCT_ITEMS,
			ObjectiveType.CRAFT_ITEM,
			ObjectiveType.SMELT_ITEM,
			ObjectiveType.EQUIP_ITEM,
			ObjectiveType.EMPTY_BUCKET,
			ObjectiveType.TRADE_OUTPUT,
			ObjectiveType.USE_ITEM,
			ObjectiveType.CONSUME_ITEM,
			ObjectiveType.ENCHANT_ITEM,
			ObjectiveType.COLLECT_ANIMAL_PRODUCT,
			ObjectiveType.MILK_ENTITY,
			ObjectiveType.HARVEST_ITEM,
			ObjectiveType.PRODUCE_FOOD_CATEGORY
	);
	/**
	 * Objective types whose target must be a registered block. Several of these also appear in
	 * BLOCK_TAG_TYPES, so they accept either a block id or a block tag.
	 */
	private static final Set<ObjectiveType> BLOCK_TARGET_TYPES = EnumSet.of(
			ObjectiveType.MINE_BLOCK,
			ObjectiveType.PLACE_BLOCK,
			ObjectiveType.PLACE_BLOCK_TAG,
			ObjectiveType.PLACE_FARM_BLOCK,
			ObjectiveType.USE_BLOCK,
			ObjectiveType.TILL_FARMLAND,
			ObjectiveType.HYDRATE_FARMLAND,
			ObjectiveType.PLANT_CROP,
			ObjectiveType.HARVEST_MATURE_CROP,
			ObjectiveType.HARVEST_PLAYER_PLANTED_CROP,
			ObjectiveType.GROW_TREE,
			ObjectiveType.GROW_LARGE_FUNGUS,
			ObjectiveType.GROW_CHORUS_PLANT
	);
	/**
	 * Objective types whose target must be a registered entity type.
	 */
	private static final Set<ObjectiveType> ENTITY_TARGET_TYPES = EnumSet.of(
			ObjectiveType.KILL_ENTITY,
			ObjectiveType.DAMAGE_ENTITY,
			ObjectiveType.DESTROY_ENTITY,
			ObjectiveType.SUMMON_ENTITY,
			ObjectiveType.BREED_ENTITY,
			ObjectiveType.BREED_ANIMAL,
			ObjectiveType.TAME_ENTITY,
			ObjectiveType.SHEAR_ENTITY
	);
	/**
	 * Objective types whose tag is checked against the caller's item tag set in
	 * validateBuiltInObjectiveTags. POSSESS_DISTINCT_ITEMS and HARVEST_ITEM are also item-target
	 * types, so each can carry a target, a tag or both.
	 */
	private static final Set<ObjectiveType> ITEM_TAG_TYPES = EnumSet.of(
			ObjectiveType.OBTAIN_ITEM_TAG,
			ObjectiveType.POSSESS_ITEM_TAG,
			ObjectiveType.POSSESS_DISTINCT_ITEMS,
			ObjectiveType.CRAFT_ITEM_TAG,
			ObjectiveType.CAMPFIRE_COOK,
			ObjectiveType.SMOKER_PROCESS,
			ObjectiveType.COOK_ITEM_TAG,
			ObjectiveType.EQUIP_ITEM_TAG,
			ObjectiveType.EQUIP_ITEM_SET,
			ObjectiveType.CONSUME_ITEM_TAG,
			ObjectiveType.TRADE_ITEM_TAG,
			ObjectiveType.CATCH_FISHING_CATEGORY,
			ObjectiveType.FISH_OUTPUT,
			ObjectiveType.HARVEST_ITEM
	);
	/**
	 * Objective types whose tag is checked against the caller's block tag set.
	 */
	private static final Set<ObjectiveType> BLOCK_TAG_TYPES = EnumSet.of(
			ObjectiveType.MINE_BLOCK_TAG,
			ObjectiveType.PLACE_BLOCK,
			ObjectiveType.PLACE_BLOCK_TAG,
			ObjectiveType.PLACE_FARM_BLOCK,
			ObjectiveType.PLANT_CROP,
			ObjectiveType.HARVEST_MATURE_CROP,
			ObjectiveType.HARVEST_PLAYER_PLANTED_CROP,
			ObjectiveType.USE_BONE_MEAL
	);
		/**
		 * Objective types whose tag is checked against the caller's entity tag set.
		 */
		private static final Set<ObjectiveType> ENTITY_TAG_TYPES = EnumSet.of(
				ObjectiveType.KILL_ENTITY_TAG,
				ObjectiveType.BREED_ENTITY,
				ObjectiveType.TAME_ENTITY
		);
	/**
	 * Static fields initialize in textual order, so this must stay below the six sets it unions;
	 * placed earlier, requiredTargets would pass null sets to addAll and class loading would fail.
	 */
	private static final Set<ObjectiveType> TARGET_OR_TAG_REQUIRED = requiredTargets();
	/**
	 * Phrases are matched as substrings, and the leading or trailing spaces keep matches to whole
	 * words, so " near " does not fire inside "linear".
	 */
	private static final List<String> UNSUPPORTED_SPATIAL_LANGUAGE = List.of(
			"within ", "nearby", " near ", "connected", "enclosed", " inside ", "simultaneously",
			"maintain", "surrounding", " around ", "from the farm", "in the same area",
			"while holding", "while wearing", "while using", "safely interact"
	);

	private DefinitionValidator() {
	}

	/**
	 * Every check appends to the lists and none stops early, so one call reports all problems at
	 * once. The graph passes at the end also run on definitions that already have reference
	 * errors; they skip or flag unknown ids instead of failing.
	 */
	public static ValidationReport validate(Map<String, ChapterDefinition> chapters, Map<String, QuestDefinition> quests, Map<String, UnlockDefinition> unlocks) {
		List<String> errors = new ArrayList<>();
		List<String> warnings = new ArrayList<>();
		for (QuestDefinition quest : quests.values()) {
			if (quest.difficulty() == null) errors.add("Quest '" + quest.id() + "' has no valid difficulty");
			// Built-in content treats every quest as required, so an optional quest is an error
			// rather than a warning.
			if (!quest.requiredForChapterCompletion()) errors.add("Quest '" + quest.id() + "' is optional; every built-in quest must be required");
			if (!chapters.containsKey(quest.chapter())) errors.add("Quest '" + quest.id() + "' references unknown chapter '" + quest.chapter() + "'");
			for (String prerequisite : quest.prerequisites()) {
				// A self-reference is reported here and again by detectQuestCycles as "A -> A";
				// the else keeps it from also being reported as an unknown prerequisite.
				if (prerequisite.equals(quest.id())) errors.add("Quest '" + quest.id() + "' depends on itself");
				else if (!quests.containsKey(prerequisite)) errors.add("Quest '" + quest.id() + "' references unknown prerequisite '" + prerequisite + "'");
			}
			// A fresh id set per quest means objective ids must be unique across the whole
			// objective tree of one quest, but may repeat between quests.
			validateObjectives(quest, quest.objectives(), new HashSet<>(), errors, warnings);
		}
		for (ChapterDefinition chapter : chapters.values()) {
			for (String quest : chapter.quests()) if (!quests.containsKey(quest)) errors.add("Chapter '" + chapter.id() + "' references unknown quest '" + quest + "'");
			for (String prerequisite : chapter.prerequisites()) if (!chapters.containsKey(prerequisite)) errors.add("Chapter '" + chapter.id() + "' references unknown prerequisite chapter '" + prerequisite + "'");
		}
		for (UnlockDefinition unlock : unlocks.values()) {
			// A blank field means "no requirement", so only non-blank values are looked up; an
			// unlock may set both a quest and a stage, but not neither.
			if (!unlock.requiredQuest().isBlank() && !quests.containsKey(unlock.requiredQuest())) errors.add("Unlock '" + unlock.id() + "' references unknown quest '" + unlock.requiredQuest() + "'");
			if (!unlock.requiredStage().isBlank() && Stage.byId(unlock.requiredStage()).isEmpty()) errors.add("Unlock '" + unlock.id() + "' references unknown stage '" + unlock.requiredStage() + "'");
			if (unlock.requiredQuest().isBlank() && unlock.requiredStage().isBlank()) errors.add("Unlock '" + unlock.id() + "' has no stage or quest requirement");
		}
		// Order matters only for the order of messages; each pass reads the maps and does not
		// depend on the others.
		detectQuestCycles(quests, errors);
		detectImpossibleStageDependencies(chapters, quests, errors, warnings);
		validateRequiredReachability(chapters, quests, errors);
		return new ValidationReport(errors, warnings);
	}

	/**
	 * Passes an empty entity tag set, so any tagged objective whose type is in ENTITY_TAG_TYPES is
	 * reported as a missing entity tag.
	 */
	public static ValidationReport validateBuiltInResources(Map<String, ChapterDefinition> chapters, Map<String, QuestDefinition> quests, Map<String, UnlockDefinition> unlocks, Set<String> itemTags, Set<String> blockTags) {
		return validateBuiltInResources(chapters, quests, unlocks, itemTags, blockTags, Set.of());
	}

	public static ValidationReport validateBuiltInResources(Map<String, ChapterDefinition> chapters, Map<String, QuestDefinition> quests, Map<String, UnlockDefinition> unlocks, Set<String> itemTags, Set<String> blockTags, Set<String> entityTags) {
		ValidationReport base = validate(chapters, quests, unlocks);
		// The base report's messages are copied into new lists so tag errors can be appended after
		// them.
		List<String> errors = new ArrayList<>(base.errors());
		List<String> warnings = new ArrayList<>(base.warnings());
		for (QuestDefinition quest : quests.values()) {
			for (ObjectiveDefinition objective : quest.objectives()) {
				validateBuiltInObjectiveTags(quest.id(), objective, itemTags, blockTags, entityTags, errors);
			}
		}
		return new ValidationReport(errors, warnings);
	}

	/**
	 * Config problems are only warnings, and the errors list is always empty; this method reports
	 * and does not change the config.
	 */
	public static ValidationReport validateServerConfig(ServerConfig config) {
		List<String> warnings = new ArrayList<>();
		validateExperience("commonQuestXp", config.commonQuestXp, warnings);
		validateExperience("rareQuestXp", config.rareQuestXp, warnings);
		validateExperience("epicQuestXp", config.epicQuestXp, warnings);
		validateExperience("legendaryQuestXp", config.legendaryQuestXp, warnings);
		if (config.maximumPinnedQuests != 1) warnings.add("maximumPinnedQuests must be 1 and will be normalized");
		return new ValidationReport(List.of(), warnings);
	}

	private static void validateExperience(String name, int value, List<String> warnings) {
		// Both bounds are inclusive: 0 and 1000000 pass, while -1 or 1000001 add a warning.
		if (value < 0 || value > 1_000_000) warnings.add(name + " must be between 0 and 1000000 and will be normalized");
	}

	/**
	 * Walks one level of objectives and recurses into each one's children, passing the same
	 * objectiveIds set so duplicates are found at any depth.
	 */
	private static void validateObjectives(QuestDefinition quest, List<ObjectiveDefinition> objectives, Set<String> objectiveIds, List<String> errors, List<String> warnings) {
		for (ObjectiveDefinition objective : objectives) {
			// Set.add returns false when the id is already present, which is what flags the
			// duplicate.
			if (!objectiveIds.add(objective.id())) errors.add("Quest '" + quest.id() + "' contains duplicate objective id '" + objective.id() + "'");
			// The amount must be at least 1, so zero and negative counts are rejected.
			if (objective.amount() < 1L) errors.add("Quest '" + quest.id() + "' objective '" + objective.id() + "' has an invalid amount");
			if (!ObjectiveTrackerRegistry.isRegistered(objective.type())) {
				errors.add("Quest '" + quest.id() + "' objective '" + objective.id() + "' has no registered tracker for '" + objective.type().serializedName() + "'");
			} else {
				// Contract checks only run for registered types; an unregistered type gets one
				// error and skips these checks.
				var contract = ObjectiveTrackerRegistry.contract(objective.type());
				if (!contract.supportedScopes().contains(objective.scope())) errors.add("Quest '" + quest.id() + "' objective '" + objective.id() + "' uses unsupported scope '" + objective.scope().serializedName() + "'");
				if (!objective.tag().isBlank() && contract.tagRegistry() == ObjectiveTrackerRegistry.TagRegistry.NONE) errors.add("Quest '" + quest.id() + "' objective '" + objective.id() + "' supplies a tag to a tracker without a tag-registry contract");
				// The constraint must be present and true to matter; "distinct": false passes even
				// on trackers without distinct support.
				if (objective.constraints().has("distinct") && objective.constraints().get("distinct").getAsBoolean() && !contract.distinctSupport()) errors.add("Quest '" + quest.id() + "' objective '" + objective.id() + "' requests distinct tracking from a tracker that does not support it");
				// The contract error repeats for every objective that uses the same type, so one
				// incomplete tracker can produce several identical messages.
				if (contract.authoritativeEvent().isBlank() || contract.attributionStrategy().isBlank() || contract.duplicatePrevention().isBlank() || contract.automatedTestId().isBlank()) {
					errors.add("Tracker contract for '" + objective.type().serializedName() + "' is incomplete");
				}
			}
			boolean composite = objective.type() == ObjectiveType.ALL_OF || objective.type() == ObjectiveType.ANY_OF;
			// A POSSESS_POTION objective that names a potion_variant is allowed to omit both
			// target and tag, since the variant acts as its selector.
			boolean potionVariantSelector = objective.type() == ObjectiveType.POSSESS_POTION && objective.constraints().has("potion_variant");
			if (composite && objective.children().isEmpty()) errors.add("Quest '" + quest.id() + "' objective '" + objective.id() + "' has no children");
			// Composites are exempt because their children carry targets. For example, a
			// MINE_BLOCK objective with blank target and tag fails here, while ALL_OF only needs
			// at least one child.
			if (!composite && TARGET_OR_TAG_REQUIRED.contains(objective.type()) && objective.target().isBlank() && objective.tag().isBlank() && !potionVariantSelector) {
				errors.add("Quest '" + quest.id() + "' objective '" + objective.id() + "' requires a target or tag");
			}
			// item_form must be present and equal to one of the three exact potion item ids; a
			// missing constraint fails the same way as an unknown value.
			if (objective.type() == ObjectiveType.POSSESS_POTION
					&& (!objective.constraints().has("item_form")
							|| !Set.of(
									"minecraft:potion",
									"minecraft:splash_potion",
									"minecraft:lingering_potion")
									.contains(objective.constraints().get("item_form").getAsString()))) {
				errors.add("Quest '" + quest.id() + "' objective '" + objective.id() + "' requires an exact potion item_form");
			}
			// Only reached when potion_variant exists, so get() cannot return null here.
			if (potionVariantSelector && !Set.of("any", "long", "strong")
					.contains(objective.constraints().get("potion_variant").getAsString())) {
				errors.add("Quest '" + quest.id() + "' objective '" + objective.id() + "' has an unsupported potion_variant");
			}
			validateTargetId(quest.id(), objective, errors);
			warnForUnsupportedLanguage(quest.id(), objective, warnings);
			// Children of non-composite objectives are validated too, and they share the parent's
			// id set.
			validateObjectives(quest, objective.children(), objectiveIds, errors, warnings);
		}
	}

	/**
	 * Checks target syntax for every type, and registry membership only for types listed in the
	 * target sets.
	 */
	private static void validateTargetId(String quest, ObjectiveDefinition objective, List<String> errors) {
		// Blank targets are left to the target-or-tag rule in validateObjectives.
		if (objective.target().isBlank()) return;
		if (objective.type() == ObjectiveType.DIMENSION_TRANSITION) {
			// The target must be exactly "from->to". A limit of -1 keeps trailing empty parts in
			// the count, and "a->b->c" splits into three parts and is rejected.
			String[] dimensions = objective.target().split("->", -1);
			if (dimensions.length != 2 || Identifier.tryParse(dimensions[0]) == null || Identifier.tryParse(dimensions[1]) == null) {
				errors.add("Quest '" + quest + "' objective '" + objective.id() + "' has malformed dimension transition '" + objective.target() + "'");
			}
			return;
		}
		// tryParse returns null instead of throwing, so malformed ids become errors.
		Identifier id = Identifier.tryParse(objective.target());
		if (id == null) {
			errors.add("Quest '" + quest + "' objective '" + objective.id() + "' has malformed target '" + objective.target() + "'");
			return;
		}
		// This else-if chain uses the first matching category. POSSESS_POTION is in no target set
		// and is checked against the potion registry. Types in no category pass once the id
		// parses.
		if (ITEM_TARGET_TYPES.contains(objective.type()) && !BuiltInRegistries.ITEM.containsKey(id)) {
			errors.add("Quest '" + quest + "' objective '" + objective.id() + "' references unknown item '" + id + "'");
		} else if (objective.type() == ObjectiveType.POSSESS_POTION && !BuiltInRegistries.POTION.containsKey(id)) {
			errors.add("Quest '" + quest + "' objective '" + objective.id() + "' references unknown potion '" + id + "'");
		} else if (BLOCK_TARGET_TYPES.contains(objective.type()) && !BuiltInRegistries.BLOCK.containsKey(id)) {
			errors.add("Quest '" + quest + "' objective '" + objective.id() + "' references unknown block '" + id + "'");
		} else if (ENTITY_TARGET_TYPES.contains(objective.type()) && !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
			errors.add("Quest '" + quest + "' objective '" + objective.id() + "' references unknown entity '" + id + "'");
		}
	}

	/**
	 * The three tag checks are independent ifs, so a type listed in several tag sets would be
	 * checked against each. Children are visited whether or not the parent has a tag.
	 */
	private static void validateBuiltInObjectiveTags(String quest, ObjectiveDefinition objective, Set<String> itemTags, Set<String> blockTags, Set<String> entityTags, List<String> errors) {
		if (!objective.tag().isBlank()) {
			String tag = objective.tag();
			if (ITEM_TAG_TYPES.contains(objective.type()) && !itemTags.contains(tag)) errors.add(tagError(quest, objective, tag, blockTags.contains(tag), "item", "block"));
			if (BLOCK_TAG_TYPES.contains(objective.type()) && !blockTags.contains(tag)) errors.add(tagError(quest, objective, tag, itemTags.contains(tag), "block", "item"));
			if (ENTITY_TAG_TYPES.contains(objective.type()) && !entityTags.contains(tag)) errors.add("Quest '" + quest + "' objective '" + objective.id() + "' references missing entity tag '" + tag + "'");
		}
		for (ObjectiveDefinition child : objective.children()) validateBuiltInObjectiveTags(quest, child, itemTags, blockTags, entityTags, errors);
	}

	/**
	 * Example: an item-tag objective with tag "x" that exists only among block tags gives "uses
	 * block tag 'x' where a item tag is required"; if "x" is in neither set, it gives "references
	 * missing item tag 'x'".
	 */
	private static String tagError(String quest, ObjectiveDefinition objective, String tag, boolean wrongKindExists, String expectedKind, String wrongKind) {
		return "Quest '" + quest + "' objective '" + objective.id() + "' " + (wrongKindExists
				? "uses " + wrongKind + " tag '" + tag + "' where a " + expectedKind + " tag is required"
				: "references missing " + expectedKind + " tag '" + tag + "'");
	}

	private static void warnForUnsupportedLanguage(String quest, ObjectiveDefinition objective, List<String> warnings) {
		// Lowercasing and padding with spaces let phrases such as " near " match at the very start
		// or end of the description.
		String description = " " + objective.description().toLowerCase() + " ";
		for (String phrase : UNSUPPORTED_SPATIAL_LANGUAGE) {
			if (description.contains(phrase)) {
				warnings.add("Quest '" + quest + "' objective '" + objective.id() + "' uses unsupported spatial or simultaneous wording: " + objective.description());
				// Stops after the first match, so each objective gets at most one spatial-wording
				// warning.
				break;
			}
		}
		// Keyword heuristics produce warnings only and never block loading.
		if (description.contains("campfire") && description.contains("cook") && objective.type() == ObjectiveType.COOK_ITEM_TAG) warnings.add("Quest '" + quest + "' objective '" + objective.id() + "' claims campfire cooking, but cook_item_tag tracks furnace menus");
		if (description.contains("place") && description.contains("chest") && objective.amount() > 1L) warnings.add("Quest '" + quest + "' objective '" + objective.id() + "' places a chest with amount " + objective.amount() + "; amount is a count, not a distance");
	}

	/**
	 * The states map is shared across all roots, so each quest is expanded once even when many
	 * quests lead to it; each root starts with an empty path.
	 */
	private static void detectQuestCycles(Map<String, QuestDefinition> quests, List<String> errors) {
		Map<String, Visit> states = new HashMap<>();
		for (String id : quests.keySet()) visit(id, quests, states, new ArrayList<>(), errors);
	}

	/**
	 * Depth-first search with ACTIVE meaning "on the current path". Example: A requires B and B
	 * requires A; visiting A gives path [A], then B gives [A, B], and reaching A while ACTIVE
	 * reports "A -> B -> A".
	 */
	private static void visit(String id, Map<String, QuestDefinition> quests, Map<String, Visit> states, List<String> path, List<String> errors) {
		Visit state = states.get(id);
		if (state == Visit.DONE) return;
		if (state == Visit.ACTIVE) {
			int start = path.indexOf(id);
			// The id should always be on the path while ACTIVE; the whole path is used as a
			// fallback if it is not.
			List<String> cycle = start >= 0 ? path.subList(start, path.size()) : path;
			errors.add("Quest prerequisite cycle: " + String.join(" -> ", cycle) + " -> " + id);
			return;
		}
		QuestDefinition quest = quests.get(id);
		// Unknown prerequisites are already reported by validate, so they end the search here
		// without an error.
		if (quest == null) return;
		states.put(id, Visit.ACTIVE);
		path.add(id);
		for (String prerequisite : quest.prerequisites()) visit(prerequisite, quests, states, path, errors);
		// Removing the id before marking it DONE keeps the path equal to the current recursion
		// chain, so later cycle messages start at the right quest.
		path.removeLast();
		states.put(id, Visit.DONE);
	}

	/**
	 * Compares chapter sortOrder values: a quest may depend on quests in the same or earlier
	 * chapters. For example, a quest in a chapter of order 2 that requires one in a chapter of
	 * order 3 is an error.
	 */
	private static void detectImpossibleStageDependencies(Map<String, ChapterDefinition> chapters, Map<String, QuestDefinition> quests, List<String> errors, List<String> warnings) {
		Map<String, Integer> order = new HashMap<>();
		chapters.values().forEach(chapter -> order.put(chapter.id(), chapter.sortOrder()));
		for (QuestDefinition quest : quests.values()) {
			// A quest in an unknown chapter gets MAX_VALUE and an unknown dependency chapter gets
			// -1, so neither can trigger a later-stage error.
			int questOrder = order.getOrDefault(quest.chapter(), Integer.MAX_VALUE);
			for (String prerequisite : quest.prerequisites()) {
				QuestDefinition dependency = quests.get(prerequisite);
				if (dependency != null && order.getOrDefault(dependency.chapter(), -1) > questOrder) errors.add("Quest '" + quest.id() + "' depends on later-stage quest '" + prerequisite + "'");
			}
			// Only top-level objectives are checked for trackBeforeActivation, not nested
			// children.
			if (quest.requiredForChapterCompletion() && quest.objectives().stream().anyMatch(ObjectiveDefinition::trackBeforeActivation)) {
				warnings.add("Required quest '" + quest.id() + "' tracks progress before activation; verify this is intentional");
			}
		}
	}

	/**
	 * Processes chapters by sortOrder, then id, and carries the reachable set forward so earlier
	 * chapters satisfy later prerequisites. Quests in unknown chapters are never checked, and
	 * chapter prerequisites are not considered.
	 */
	private static void validateRequiredReachability(Map<String, ChapterDefinition> chapters, Map<String, QuestDefinition> quests, List<String> errors) {
		Set<String> reachable = new HashSet<>();
		for (ChapterDefinition chapter : chapters.values().stream().sorted(Comparator.comparingInt(ChapterDefinition::sortOrder).thenComparing(ChapterDefinition::id)).toList()) {
			List<QuestDefinition> chapterQuests = quests.values().stream().filter(candidate -> candidate.chapter().equals(chapter.id())).toList();
			boolean changed;
			// Repeats until nothing changes, so list order inside a chapter does not matter.
			// Example: C needs B, B needs A, listed C, B, A; pass one adds A, pass two adds B,
			// pass three adds C, and pass four stops. Quests in cycles or with unknown
			// prerequisites never become reachable.
			do {
				changed = false;
				for (QuestDefinition quest : chapterQuests) {
					if (!reachable.contains(quest.id()) && reachable.containsAll(quest.prerequisites())) {
						reachable.add(quest.id());
						changed = true;
					}
				}
			} while (changed);
			for (QuestDefinition quest : chapterQuests) {
				if (quest.requiredForChapterCompletion() && !reachable.contains(quest.id())) errors.add("Required quest '" + quest.id() + "' cannot activate in chapter '" + chapter.id() + "'");
			}
		}
	}

	/**
	 * Combines all six target and tag sets, adds POSSESS_POTION, then removes the four exempt
	 * types; removing a type that was never added has no effect.
	 */
	private static Set<ObjectiveType> requiredTargets() {
		Set<ObjectiveType> result = EnumSet.noneOf(ObjectiveType.class);
		result.addAll(ITEM_TARGET_TYPES);
		result.addAll(BLOCK_TARGET_TYPES);
		result.addAll(ENTITY_TARGET_TYPES);
		result.addAll(ITEM_TAG_TYPES);
		result.addAll(BLOCK_TAG_TYPES);
		result.addAll(ENTITY_TAG_TYPES);
		result.add(ObjectiveType.POSSESS_POTION);
		result.removeAll(EnumSet.of(ObjectiveType.BREED_ANIMAL, ObjectiveType.FISH_ITEM, ObjectiveType.SLEEP_IN_BED, ObjectiveType.GAIN_EXPERIENCE_LEVEL));
		return result;
	}

	/**
	 * A quest with no map entry has not been visited yet.
	 */
	private enum Visit {ACTIVE, DONE}
}
