/*
 * Holds each player's quest progress as an entity attachment and turns gameplay events (kills,
 * items, blocks, breeding, fishing, possession and equipment scans, advancements, machine and
 * planting markers) into objective counters and distinct-value sets across every loaded quest.
 * Most record methods read progress once and judge every quest's state from that snapshot. They
 * walk each quest's objective tree children first, and only when the result is a different
 * instance do they store it through set() and call evaluate(). evaluate() keeps completing active
 * quests whose objectives are done until a pass changes nothing, granting rewards, stages,
 * experience and messages. Changed players are marked dirty and synced later by flushDirtyPlayers,
 * unless syncNow sends the update at once.
 */
package com.obtelix.vanillaprogression.progression;

import com.google.gson.JsonElement;
import com.obtelix.vanillaprogression.VanillaProgression;
import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.enforcement.WeaponTierClassifier;
import com.obtelix.vanillaprogression.network.ProgressionNetworking;
import com.obtelix.vanillaprogression.progression.definition.DefinitionReloadListener;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveDefinition;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.progression.definition.ProgressionDefinitions;
import com.obtelix.vanillaprogression.progression.definition.QuestDefinition;
import com.obtelix.vanillaprogression.progression.persistence.ModAttachments;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;
import com.obtelix.vanillaprogression.progression.persistence.ProgressionMigration;
import com.obtelix.vanillaprogression.tracking.BreedingObjectiveMatcher;
import com.obtelix.vanillaprogression.tracking.BreedingTracking;
import com.obtelix.vanillaprogression.tracking.CookingObjectiveRouting;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;
import com.obtelix.vanillaprogression.tracking.PotionPossessionMatcher;
import com.obtelix.vanillaprogression.tracking.SuccessfulBreedingEvent;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public final class ProgressionManager {
    /**
     * The one listener whose current() snapshot every definitions() call reads; reloadListener()
     * hands callers this same instance.
     */
    private static final DefinitionReloadListener DEFINITIONS = new DefinitionReloadListener();
    /**
     * Players whose stored progress changed since their last sync; set() adds to it, while
     * flushDirtyPlayers and syncNow remove from it.
     */
    private static final Set<UUID> DIRTY_PLAYERS = ConcurrentHashMap.newKeySet();
    /**
     * Players currently inside runBatched; completeQuest skips its immediate sync for them, so the
     * dirty flag left by set() is sent by the next flush instead.
     */
    private static final Set<UUID> BATCHED_PLAYERS = ConcurrentHashMap.newKeySet();
    /**
     * Players for whom quest completion experience is suppressed; awardedExperience returns 0
     * while the player's id is in this set.
     */
    private static final Set<UUID> SUPPRESS_QUEST_EXPERIENCE = ConcurrentHashMap.newKeySet();

    private ProgressionManager() {
    }
    public static DefinitionReloadListener reloadListener() {
        return DEFINITIONS;
    }

    public static ProgressionDefinitions definitions() {
        return DEFINITIONS.current();
    }

    /**
     * Fetches or creates the attachment and runs migration on it; when migration returns a new
     * instance it is written back so later reads start from migrated data. This write does not
     * mark the player dirty, so migration alone schedules no sync.
     */
    public static PlayerProgress get(ServerPlayer player) {
        PlayerProgress stored = player.getAttachedOrCreate(ModAttachments.PLAYER_PROGRESS);
        PlayerProgress migrated = ProgressionMigration.migrate(stored);
        if (migrated != stored) {
            player.setAttached(ModAttachments.PLAYER_PROGRESS, migrated);
        }
        return migrated;
    }

    /**
     * Stores the progress and marks the player dirty; nothing is sent to the client here, so
     * callers rely on flushDirtyPlayers or syncNow for that.
     */
    public static void set(ServerPlayer player, PlayerProgress progress) {
        player.setAttached(ModAttachments.PLAYER_PROGRESS, progress);
        DIRTY_PLAYERS.add(player.getUUID());
    }

    /**
     * Iterates a copy so the live set can change during the loop; each id is removed before its
     * sync, so a player marked dirty again meanwhile stays queued for the next flush. Players no
     * longer online are dropped without a sync.
     */
    public static void flushDirtyPlayers(MinecraftServer server) {
        for (UUID id : Set.copyOf(DIRTY_PLAYERS)) {
            DIRTY_PLAYERS.remove(id);
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                ProgressionNetworking.sync(player, false);
            }
        }
    }

    /**
     * Sends immediately, then clears the dirty flag so the next flush does not resend the same
     * state.
     */
    public static void syncNow(ServerPlayer player) {
        ProgressionNetworking.sync(player, false);
        DIRTY_PLAYERS.remove(player.getUUID());
    }

    /**
     * Only the outermost call owns the batch entry: a nested call gets false from add and leaves
     * removal to the outer one. The finally block clears the entry even when the action throws, so
     * a failure cannot leave the player batched.
     */
    public static void runBatched(ServerPlayer player, Runnable action) {
        boolean owner = BATCHED_PLAYERS.add(player.getUUID());
        try {
            action.run();
        } finally {
            if (owner) {
                BATCHED_PLAYERS.remove(player.getUUID());
            }
        }
    }

    /**
     * Computes the state fresh from current progress on every call; nothing is cached.
     */
    public static QuestState state(ServerPlayer player, QuestDefinition quest) {
        return ProgressionLogic.stateOf(quest, definitions(), get(player));
    }

    public static boolean isStageUnlocked(ServerPlayer player, String stage) {
        return get(player).unlockedStages().contains(stage);
    }

    public static boolean isQuestComplete(ServerPlayer player, String quest) {
        return get(player).completedQuests().contains(quest);
    }

    /**
     * Every quest's state is judged from the snapshot taken before any change, so an objective
     * finished inside this loop does not affect other quests until evaluate runs. Each matching
     * objective, children included, is incremented by the full amount; for example amount 3 on an
     * objective and on its matching child raises both by 3.
     */
    public static void record(ServerPlayer player, ObjectiveType type, String target, long amount) {
        PlayerProgress before = get(player);
        PlayerProgress updated = before;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), before);
            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = recordObjective(updated, quest.id(), objective, state, type, target, amount);
            }
        }
        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Null or blank values are ignored before any lookup, so they never enter a distinct set.
     */
    public static void recordDistinct(ServerPlayer player, ObjectiveType type, String target, String distinctValue) {
        if (distinctValue == null || distinctValue.isBlank()) {
            return;
        }
        PlayerProgress before = get(player);
        PlayerProgress updated = before;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), before);
            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = recordDistinctObjective(updated, quest.id(), objective, state, type, target, distinctValue);
            }
        }
        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Credits the plain KILL_ENTITY objectives first through record, which may itself complete
     * quests. Progress is then read again, so the tagged-kill pass sees quests activated by that
     * first pass. The dragon check runs after both passes.
     */
    public static void recordKill(ServerPlayer player, EntityType<?> killedType, Item weapon) {
        String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(killedType).toString();
        record(player, ObjectiveType.KILL_ENTITY, entityId, 1L);
        PlayerProgress before = get(player);
        PlayerProgress updated = before;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), before);
            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = recordTaggedKillObjective(updated, quest.id(), objective, state, killedType, weapon);
            }
        }
        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
        // A dragon kill counts for the respawn objective only after markDragonRespawn has set this
        // marker counter to at least 1.
        if (entityId.equals("minecraft:ender_dragon")
                && get(player).counters().getOrDefault("state/dragon_respawn_confirmed", 0L) >= 1L) {
            record(player, ObjectiveType.DRAGON_RESPAWN_AND_DEFEAT, "", 1L);
        }
    }

    /**
     * Sets the marker only while some active quest has a DRAGON_RESPAWN_AND_DEFEAT objective among
     * its top-level objectives. It only stores a marker and calls no evaluate.
     */
    public static void markDragonRespawn(ServerPlayer player) {
        PlayerProgress progress = get(player);
        boolean active = definitions().quests().values().stream()
                .filter(quest -> ProgressionLogic.stateOf(quest, definitions(), progress) == QuestState.ACTIVE)
                .flatMap(quest -> quest.objectives().stream())
                .anyMatch(objective -> objective.type() == ObjectiveType.DRAGON_RESPAWN_AND_DEFEAT);
        if (active) {
            set(player, progress.setCounterAtLeast("state/dragon_respawn_confirmed", 1L));
        }
    }

    /**
     * Like record, but objectives may also filter by entity tag and may store the entity id as a
     * distinct value instead of adding amount.
     */
    public static void recordEntity(ServerPlayer player, ObjectiveType type, EntityType<?> entityType, long amount) {
        String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entityType).toString();
        PlayerProgress before = get(player);
        PlayerProgress updated = before;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), before);
            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = recordEntityObjective(updated, quest.id(), objective, state, type, entityType, entityId, amount);
            }
        }
        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Each matching breeding objective is credited at most once per event, and only if
     * BreedingTracking accepts that event for the objective's key.
     */
    public static void recordSuccessfulBreeding(SuccessfulBreedingEvent event) {
        ServerPlayer player = event.player();
        EntityType<?> babyType = event.babyType();
        String babyId = BuiltInRegistries.ENTITY_TYPE.getKey(babyType).toString();
        PlayerProgress progress = get(player);
        PlayerProgress updated = progress;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), progress);
            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = recordSuccessfulBreedingObjective(updated, quest.id(), objective, state, event, babyType, babyId);
            }
        }
        if (updated != progress) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Raises counters with setCounterAtLeast rather than increment, so repeated reports of the
     * same holding do not add up across calls.
     */
    public static void setPossession(ServerPlayer player, ObjectiveType type, String target, long amount) {
        PlayerProgress before = get(player);
        PlayerProgress updated = before;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), before);
            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = setObjectiveAtLeast(updated, quest.id(), objective, state, type, target, amount);
            }
        }
        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Evaluates a single stack against every trackable possession objective in one pass.
     */
    public static void setPossession(ServerPlayer player, ItemStack stack, long amount) {
        // Empty stacks are ignored before the registry lookup.
        if (stack.isEmpty()) {
            return;
        }
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        PlayerProgress before = get(player);
        PlayerProgress updated = before;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), before);
            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = setStackPossession(updated, quest.id(), objective, state, stack, itemId, amount);
            }
        }
        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Evaluates inventory possession for every trackable objective in one pass over the supplied stacks.
     * Equipment uses the dedicated scanEquipment path.
     */
    public static void scanInventory(ServerPlayer player, List<ItemStack> stacks) {
        // Quest states come from the pre-scan snapshot, as in record, so a quest activated by this
        // scan is only credited on a later scan.
        PlayerProgress before = get(player);
        PlayerProgress updated = before;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), before);
            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = scanInventoryObjective(updated, quest.id(), objective, state, stacks);
            }
        }
        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Counts matching equipped stacks per objective rather than item counts; see
     * scanEquipmentObjective.
     */
    public static void scanEquipment(ServerPlayer player, List<ItemStack> stacks) {
        PlayerProgress before = get(player);
        PlayerProgress updated = before;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), before);
            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = scanEquipmentObjective(updated, quest.id(), objective, state, stacks);
            }
        }
        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Empty stacks and non-positive amounts are ignored, so this path never adds zero or negative
     * credit.
     */
    public static void recordItem(ServerPlayer player, ObjectiveType type, ItemStack stack, long amount) {
        if (stack.isEmpty() || amount <= 0L) {
            return;
        }
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        PlayerProgress before = get(player);
        PlayerProgress updated = before;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), before);
            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = recordItemObjective(updated, quest.id(), objective, state, type, stack, itemId, amount);
            }
        }
        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Passes an empty tool, so any objective with a tool or tool_tag constraint fails
     * matchesItemConstraints and is not credited through this overload.
     */
    public static void recordBlock(ServerPlayer player, ObjectiveType type, BlockState state, long amount) {
        recordBlock(player, type, state, ItemStack.EMPTY, amount);
    }

    /**
     * Note that the parameter named state is the block state; the per-quest state is held in
     * questState.
     */
    public static void recordBlock(ServerPlayer player, ObjectiveType type, BlockState state, ItemStack tool, long amount) {
        String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        PlayerProgress before = get(player);
        PlayerProgress updated = before;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState questState = ProgressionLogic.stateOf(quest, definitions(), before);
            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = recordBlockObjective(updated, quest.id(), objective, questState, type, state, blockId, tool, amount);
            }
        }
        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Returns false for an unknown id or an already completed quest, so repeated calls from
     * evaluate are no-ops. The new progress is stored before experience, messages and sounds, so a
     * later failure in those steps does not lose the completion.
     */
    public static boolean completeQuest(ServerPlayer player, String questId) {
        QuestDefinition quest = definitions().quests().get(questId);
        if (quest == null || isQuestComplete(player, questId)) {
            return false;
        }
        PlayerProgress previous = get(player);

        // Rewards are unlocked and stages recalculated. The pinned quest is reconciled last, against
        // the final stage set.
        PlayerProgress progress = previous.withCompletedQuest(questId);
        // Rewards are applied as individual unlocks before recalculating stages, so the
        // recalculation can take them into account.
        for (String reward : quest.rewards()) {
            progress = progress.withIndividualUnlock(reward);
        }
        // The config flag is passed through on every recalculation; it decides how stages that
        // were unlocked earlier are handled.
        progress = ProgressionLogic.recalculateStages(definitions(), progress, ConfigManager.server().grandfatherPreviouslyUnlockedStages);
        progress = ProgressionLogic.reconcilePinnedQuest(definitions(), progress);
        set(player, progress);
        // Experience is computed after set(), and it is 0 while the player is in the suppression
        // set; the message then omits the XP part.
        int experience = awardedExperience(player, quest);
        if (experience > 0) {
            player.giveExperiencePoints(experience);
        }
        player.sendSystemMessage(completionMessage(quest, experience));
        if (ConfigManager.server().playQuestSounds) {
            // The sound packet goes only to this player, positioned at their own coordinates.
            player.connection.send(new ClientboundSoundPacket(
                    BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EXPERIENCE_ORB_PICKUP),
                    SoundSource.PLAYERS, player.getX(), player.getY(), player.getZ(), 1.0F, 1.0F, player.getRandom().nextLong()));
        }
        // The reward description speaks for the quest's rewards as a whole, so it is sent once.
        if (!quest.rewards().isEmpty()) {
            player.sendSystemMessage(Component.translatable("message.vanillaprogression.reward_unlocked",
                    Component.translatable(quest.rewardDescription())));
        }
        // Only stages absent from the pre-completion progress announce anything; a new stage with
        // no chapter of the same id is silent.
        for (String stage : progress.unlockedStages()) {
            if (previous.unlockedStages().contains(stage)) {
                continue;
            }
            definitions().chapters().values().stream().filter(chapter -> chapter.id().equals(stage)).findFirst().ifPresent(chapter -> {
                Component title = Component.translatable("message.vanillaprogression.chapter_unlocked",
                        Component.translatable(chapter.title()));
                if (ConfigManager.server().showChapterUnlockTitles) {
                    player.connection.send(new ClientboundSetTitleTextPacket(title));
                } else {
                    player.sendSystemMessage(title);
                }
                if (ConfigManager.server().playQuestSounds) {
                    player.playSound(SoundEvents.PLAYER_LEVELUP, 0.8F, 1.0F);
                }
            });
        }
        // Completion can activate new quests, so a scan is requested to credit items the player
        // already holds.
        InventoryScanScheduler.requestScan(player);
        // Inside runBatched the sync is deferred; the dirty flag from set() keeps it queued for
        // the next flush.
        if (!BATCHED_PLAYERS.contains(player.getUUID())) {
            syncNow(player);
        }
        return true;
    }

    /**
     * Removes only the completion entry and then recalculates stages and the pin. Reward unlocks
     * added at completion are not touched here, and no sync is sent immediately.
     */
    public static boolean revokeQuest(ServerPlayer player, String questId) {
        if (!isQuestComplete(player, questId)) {
            return false;
        }
        PlayerProgress progress = get(player).withoutCompletedQuest(questId);
        progress = ProgressionLogic.recalculateStages(definitions(), progress, ConfigManager.server().grandfatherPreviouslyUnlockedStages);
        progress = ProgressionLogic.reconcilePinnedQuest(definitions(), progress);
        set(player, progress);
        return true;
    }

    public static void evaluate(ServerPlayer player) {
        evaluate(player, true);
    }

    /**
     * With awardExperience false, the whole evaluation, including every chained completion, runs
     * inside the suppression set, so no completion in it grants XP.
     */
    public static void evaluate(ServerPlayer player, boolean awardExperience) {
        if (awardExperience) {
            evaluateInternal(player);
            return;
        }
        runWithoutQuestExperience(player, () -> evaluateInternal(player));
    }

    /**
     * Repeats full passes until one completes nothing. Each pass judges states from the progress
     * read at its start, so a quest unlocked by a completion in this pass is picked up on the next
     * one. The loop ends because completeQuest returns true only for a quest that was not yet
     * complete, and the number of quests is finite.
     */
    private static void evaluateInternal(ServerPlayer player) {
        boolean changed;
        do {
            changed = false;
            PlayerProgress progress = get(player);
            for (QuestDefinition quest : definitions().orderedQuests()) {
                if (ProgressionLogic.stateOf(quest, definitions(), progress) == QuestState.ACTIVE
                        && ProgressionLogic.questObjectivesComplete(quest, progress)) {
                    changed |= completeQuest(player, quest.id());
                }
            }
        } while (changed);
    }

    /**
     * Stores only when applyRequestedPins returns a new instance, and sends no immediate sync.
     */
    public static void setPins(ServerPlayer player, List<String> requested) {
        PlayerProgress progress = get(player);
        PlayerProgress updated = ProgressionLogic.applyRequestedPins(definitions(), progress, requested);
        if (updated != progress) {
            set(player, updated);
        }
    }

    /**
     * Enabling also reconciles the pin right away; disabling only flips the flag. It syncs on
     * every call, even when nothing changed, but it does not clear the dirty flag.
     */
    public static void setAutoPin(ServerPlayer player, boolean enabled) {
        PlayerProgress before = get(player);
        PlayerProgress updated = before.withAutoPin(enabled);
        if (enabled) {
            updated = ProgressionLogic.reconcilePinnedQuest(definitions(), updated);
        }
        if (!updated.equals(before)) {
            set(player, updated);
        }
        ProgressionNetworking.sync(player, false);
    }

    /**
     * Returns true only when reconciliation yields an object that is both a new instance and
     * unequal, so an equal copy does not mark the player dirty.
     */
    public static boolean reconcilePinnedQuest(ServerPlayer player) {
        PlayerProgress before = get(player);
        PlayerProgress reconciled = ProgressionLogic.reconcilePinnedQuest(definitions(), before);
        if (reconciled != before && !reconciled.equals(before)) {
            set(player, reconciled);
            return true;
        }
        return false;
    }

    /**
     * Uses the same ownership rule as runBatched: only the call that added the id removes it, so
     * nested calls keep suppression until the outermost finishes.
     */
    public static void runWithoutQuestExperience(ServerPlayer player, Runnable action) {
        boolean added = SUPPRESS_QUEST_EXPERIENCE.add(player.getUUID());
        try {
            action.run();
        } finally {
            if (added) {
                SUPPRESS_QUEST_EXPERIENCE.remove(player.getUUID());
            }
        }
    }

    /**
     * The amount comes from the server config for the quest's difficulty.
     */
    private static int awardedExperience(ServerPlayer player, QuestDefinition quest) {
        if (SUPPRESS_QUEST_EXPERIENCE.contains(player.getUUID())) {
            return 0;
        }
        return ConfigManager.server().experienceFor(quest.difficulty());
    }

    /**
     * Builds "[difficulty] title" in the difficulty's colour, appending the XP text only when
     * experience is positive. This is passed as the argument of the quest's own completion
     * translation key, and the outer text gets a fixed colour.
     */
    static Component completionMessage(QuestDefinition quest, int experience) {
        MutableComponent details = Component.literal("[")
                .append(Component.translatable(quest.difficulty().translationKey()))
                .append("] ")
                .append(Component.translatable(quest.title()));
        if (experience > 0) {
            details.append(" ")
                    .append(Component.translatable("message.vanillaprogression.quest_xp", experience));
        }
        details.withStyle(style -> style.withColor(quest.difficulty().chatColor()).withItalic(false));
        return Component.translatable(quest.completionMessage(), details)
                .withStyle(style -> style.withColor(0xFFEFC6).withItalic(false));
    }

    /**
     * Raises one objective counter directly by quest and objective id; it runs no evaluate, so
     * completion waits for a later evaluation.
     */
    public static void setObjectiveAtLeast(ServerPlayer player, String quest, String objective, long value) {
        PlayerProgress before = get(player);
        PlayerProgress updated = before.setCounterAtLeast(ProgressionLogic.objectiveKey(quest, objective), value);
        if (updated != before) {
            set(player, updated);
        }
    }

    /**
     * Falls back to "minecraft:unknown" when the biome holder has no registry key, so biome
     * objectives still receive a value.
     */
    public static void recordFishing(ServerPlayer player, BlockPos position) {
        String biome = player.level().getBiome(position).unwrapKey()
                .map(key -> key.identifier().toString())
                .orElse("minecraft:unknown");

        PlayerProgress before = get(player);
        PlayerProgress updated = before;

        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), before);

            for (ObjectiveDefinition objective : quest.objectives()) {
                updated = recordFishingObjective(updated, quest.id(), objective, state, position, biome);
            }
        }

        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Empty loot does nothing. One non-empty catch gives one FISH_ITEM credit, and each non-empty
     * stack gives 1 (not its count) to FISH_OUTPUT and CATCH_FISHING_CATEGORY, for example two
     * loot stacks give 2 each. Location and biome objectives are credited last, and every call
     * here runs its own evaluate.
     */
    public static void recordFishingLoot(ServerPlayer player, BlockPos position, Collection<ItemStack> loot) {
        if (loot.isEmpty()) {
            return;
        }

        record(player, ObjectiveType.FISH_ITEM, "", 1L);

        for (ItemStack stack : loot) {
            if (stack.isEmpty()) {
                continue;
            }

            recordItem(player, ObjectiveType.FISH_OUTPUT, stack, 1L);
            recordItem(player, ObjectiveType.CATCH_FISHING_CATEGORY, stack, 1L);
        }

        recordFishing(player, position);
    }


    /**
     * The empty check keeps allMatch on an empty list from counting as all advancements done when
     * none qualify.
     */
    public static void reconcileAllAdvancements(ServerPlayer player) {
        ServerAdvancementManager manager = player.level().getServer().getAdvancements();
        // Only displayed, non-root vanilla advancements with criteria count towards completion.
        List<AdvancementHolder> required = manager.getAllAdvancements().stream()
                .filter(holder -> holder.id().getNamespace().equals("minecraft"))
                .filter(holder -> !holder.id().getPath().startsWith("recipes/"))
                .filter(holder -> !holder.value().isRoot())
                .filter(holder -> holder.value().display().isPresent())
                .filter(holder -> !holder.value().criteria().isEmpty())
                .toList();
        if (!required.isEmpty()
                && required.stream().allMatch(holder -> player.getAdvancements().getOrStartProgress(holder).isDone())) {
            record(player, ObjectiveType.COMPLETE_ALL_ADVANCEMENTS, "", 1L);
        }
    }

    /**
     * Positions are kept per dimension under "planted/" plus the dimension id, which
     * consumePlayerPlanted checks later.
     */
    public static void markPlayerPlanted(ServerPlayer player, BlockPos position) {
        String key = "planted/" + player.level().dimension().identifier();
        set(player, get(player).withExactLocation(key, position));
    }

    /**
     * Always records the position in the global per-dimension, per-block ledger. It also records
     * it in a quest-scoped ledger for each active quest that has an objective needing ownership
     * after scope start, at any depth.
     */
    public static void markOwnedBlock(ServerPlayer player, BlockPos position, BlockState state) {
        String block = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        String key = "owned_block/" + player.level().dimension().identifier() + "/" + block;
        PlayerProgress progress = get(player).withExactLocation(key, position);

        // A quest can require blocks that are newly owned after quest activation. Locations for the
        // same block may exist from earlier quests, so the scoped ownership ledger is tracked separately.
        for (QuestDefinition quest : definitions().quests().values()) {
            if (ProgressionLogic.stateOf(quest, definitions(), progress) != QuestState.ACTIVE
                    || quest.objectives().stream().noneMatch(ProgressionManager::requiresQuestScopedOwnership)) {
                continue;
            }
            progress = progress.withExactLocation(questOwnedBlockKey(player, quest.id(), block), position);
        }
        set(player, progress);
    }

    /**
     * Locations are stored as BlockPos.asLong values, so the check compares the packed long.
     */
    public static boolean ownsBlock(ServerPlayer player, BlockPos position, String blockId) {
        String key = "owned_block/" + player.level().dimension().identifier() + "/" + blockId;
        return get(player).recordedLocations().getOrDefault(key, List.of()).contains(position.asLong());
    }

    /**
     * Looks only at the ledger written for this quest by markOwnedBlock, not at the global
     * owned_block ledger.
     */
    public static boolean ownsQuestScopedBlock(ServerPlayer player, String quest, BlockPos position, String blockId) {
        return get(player).recordedLocations()
                .getOrDefault(questOwnedBlockKey(player, quest, blockId), List.of()).contains(position.asLong());
    }

    /**
     * Walks only each quest's top-level objectives, unlike the recursive record helpers, and adds
     * 1 per matching objective. A blank target accepts any block.
     */
    public static void recordOwnedBlockEvent(ServerPlayer player, ObjectiveType type, BlockPos position, String blockId) {
        PlayerProgress before = get(player);
        PlayerProgress updated = before;
        for (QuestDefinition quest : definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, definitions(), before);
            for (ObjectiveDefinition objective : quest.objectives()) {
                if (!canTrack(quest.id(), objective, state, updated)
                        || objective.type() != type
                        || !(objective.target().isBlank() || objective.target().equals(blockId))) {
                    continue;
                }
                // For scoped objectives the ownership check reads stored progress through
                // get(player), not the local updated copy.
                if (requiresQuestScopedOwnership(objective)
                        && !ownsQuestScopedBlock(player, quest.id(), position, blockId)) {
                    continue;
                }
                updated = updated.increment(ProgressionLogic.objectiveKey(quest.id(), objective.id()), 1L);
            }
        }
        if (updated != before) {
            set(player, updated);
            evaluate(player);
        }
    }

    /**
     * Stores the latest pulse time with setCounterAtLeast and adds the observer's position. It
     * runs no evaluate, since only the piston path consumes these values.
     */
    public static void recordObserverPulse(ServerPlayer player, BlockPos position, long gameTime) {
        PlayerProgress progress = get(player)
                .setCounterAtLeast("machine_state/observer_tick", gameTime)
                .withExactLocation("machine_state/observer_positions", position);
        set(player, progress);
    }

    /**
     * Always credits PISTON_EXTENSION first, then also OBSERVER_TRIGGER_PISTON when an observer
     * within Manhattan distance 3 pulsed recently; each credit goes through recordOwnedBlockEvent
     * and its evaluate.
     */
    public static void recordPistonExtension(ServerPlayer player, BlockPos position, String blockId, long gameTime) {
        recordOwnedBlockEvent(player, ObjectiveType.PISTON_EXTENSION, position, blockId);
        PlayerProgress progress = get(player);
        // The Long.MIN_VALUE default, used when no pulse is recorded, makes gameTime - lastPulse
        // overflow to a negative value for any non-negative gameTime, so the >= 0 check rejects
        // it. For example, a pulse at tick 100 and a piston at tick 106 pass, while tick 109
        // fails.
        long lastPulse = progress.counters().getOrDefault("machine_state/observer_tick", Long.MIN_VALUE);
        boolean nearbyPulse = progress.recordedLocations()
                .getOrDefault("machine_state/observer_positions", List.of()).stream()
                .map(BlockPos::of)
                .anyMatch(observer -> observer.distManhattan(position) <= 3);
        // Credit an observer trigger only if a nearby observer pulsed within the last 8 ticks.
        if (gameTime - lastPulse >= 0 && gameTime - lastPulse <= 8 && nearbyPulse) {
            recordOwnedBlockEvent(player, ObjectiveType.OBSERVER_TRIGGER_PISTON, position, blockId);
        }
    }

    /**
     * True when this objective or any descendant sets owned_after_scope_start to true.
     */
    private static boolean requiresQuestScopedOwnership(ObjectiveDefinition objective) {
        if (objective.constraints().has("owned_after_scope_start")
                && objective.constraints().get("owned_after_scope_start").getAsBoolean()) {
            return true;
        }
        return objective.children().stream().anyMatch(ProgressionManager::requiresQuestScopedOwnership);
    }

    /**
     * Keys the scoped ledger by quest, dimension and block, in the form
     * "quest_owned/<quest>/<dimension>/<block>".
     */
    private static String questOwnedBlockKey(ServerPlayer player, String quest, String blockId) {
        return "quest_owned/" + quest + "/" + player.level().dimension().identifier() + "/" + blockId;
    }

    /**
     * Adds the position to the ledger for this machine, dimension and slot.
     */
    public static void markMachineSlot(ServerPlayer player, String machine, BlockPos position, int slot) {
        set(player, get(player).withExactLocation(machineSlotKey(player, machine, slot), position));
    }

    public static boolean ownsMachineSlot(ServerPlayer player, String machine, BlockPos position, int slot) {
        return get(player).recordedLocations().getOrDefault(machineSlotKey(player, machine, slot), List.of()).contains(position.asLong());
    }

    /**
     * Writes only when the position is present, so clearing an unknown slot does not mark the
     * player dirty.
     */
    public static void clearMachineSlot(ServerPlayer player, String machine, BlockPos position, int slot) {
        String key = machineSlotKey(player, machine, slot);
        PlayerProgress progress = get(player);
        if (progress.recordedLocations().getOrDefault(key, List.of()).contains(position.asLong())) {
            set(player, progress.withoutExactLocation(key, position));
        }
    }

    /**
     * Key shape is "machine_slot/<machine>/<dimension>/<slot>", so the same slot number in
     * different dimensions is tracked separately.
     */
    private static String machineSlotKey(ServerPlayer player, String machine, int slot) {
        return "machine_slot/" + machine + "/" + player.level().dimension().identifier() + "/" + slot;
    }

    /**
     * Saplings use their own per-dimension ledger, separate from the general "planted/" one.
     */
    public static void markPlayerPlantedSapling(ServerPlayer player, BlockPos position) {
        String key = "planted_sapling/" + player.level().dimension().identifier();
        set(player, get(player).withExactLocation(key, position));
    }

    /**
     * Removes the position on success, so each planted position can be consumed only once; a
     * second call returns false.
     */
    public static boolean consumePlayerPlanted(ServerPlayer player, BlockPos position) {
        String key = "planted/" + player.level().dimension().identifier();
        PlayerProgress progress = get(player);
        if (!progress.recordedLocations().getOrDefault(key, List.of()).contains(position.asLong())) {
            return false;
        }
        set(player, progress.withoutExactLocation(key, position));
        return true;
    }

    /**
     * Same one-time consumption rule as consumePlayerPlanted, applied to the sapling ledger.
     */
    public static boolean consumePlayerPlantedSapling(ServerPlayer player, BlockPos position) {
        String key = "planted_sapling/" + player.level().dimension().identifier();
        PlayerProgress progress = get(player);
        if (!progress.recordedLocations().getOrDefault(key, List.of()).contains(position.asLong())) {
            return false;
        }
        set(player, progress.withoutExactLocation(key, position));
        return true;
    }

    /**
     * Returns an unmodifiable copy of the packed positions, so callers cannot change stored
     * progress through it.
     */
    public static List<Long> playerPlantedSaplings(ServerPlayer player) {
        String key = "planted_sapling/" + player.level().dimension().identifier();
        return List.copyOf(get(player).recordedLocations().getOrDefault(key, List.of()));
    }

    /**
     * Children are handled before the parent, and both can be credited by the same event when each
     * matches. canTrack sees the progress as updated so far.
     */
    private static PlayerProgress recordObjective(
            PlayerProgress progress,
            String quest,
            ObjectiveDefinition objective,
            QuestState state,
            ObjectiveType type,
            String target,
            long amount
    ) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = recordObjective(progress, quest, child, state, type, target, amount);
        }
        if (canTrack(quest, objective, state, progress)
                && objective.type() == type
                && matches(objective, target)) {
            return progress.increment(ProgressionLogic.objectiveKey(quest, objective.id()), amount);
        }
        return progress;
    }

    /**
     * Adds the value only where the objective also passes allowsDistinctValue; the increment path
     * is never used here.
     */
    private static PlayerProgress recordDistinctObjective(
            PlayerProgress progress,
            String quest,
            ObjectiveDefinition objective,
            QuestState state,
            ObjectiveType type,
            String target,
            String distinctValue
    ) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = recordDistinctObjective(progress, quest, child, state, type, target, distinctValue);
        }
        if (canTrack(quest, objective, state, progress)
                && objective.type() == type
                && matches(objective, target)
                && allowsDistinctValue(objective, distinctValue)) {
            return progress.withDistinctValue(ProgressionLogic.objectiveKey(quest, objective.id()), distinctValue);
        }
        return progress;
    }

    /**
     * Uses the objective's tag field and falls back to the entity_tag constraint; a blank tag
     * accepts any entity that passes the weapon check. An unparsable tag gives no credit.
     */
    private static PlayerProgress recordTaggedKillObjective(
            PlayerProgress progress,
            String quest,
            ObjectiveDefinition objective,
            QuestState state,
            EntityType<?> killedType,
            Item weapon
    ) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = recordTaggedKillObjective(progress, quest, child, state, killedType, weapon);
        }
        if (!canTrack(quest, objective, state, progress)
                || objective.type() != ObjectiveType.KILL_ENTITY_TAG
                || !matchesWeaponConstraints(objective, weapon)) {
            return progress;
        }
        String entityTag = !objective.tag().isBlank()
                ? objective.tag()
                : objective.constraints().has("entity_tag")
                ? objective.constraints().get("entity_tag").getAsString()
                : "";
        if (!entityTag.isBlank()) {
            Identifier id = Identifier.tryParse(entityTag);
            if (id == null || !BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(killedType)
                    .is(TagKey.create(Registries.ENTITY_TYPE, id))) {
                return progress;
            }
        }
        return progress.increment(ProgressionLogic.objectiveKey(quest, objective.id()), 1L);
    }

    /**
     * An objective with a tag must also have the entity in that entity tag; an unparsable tag
     * gives no credit.
     */
    private static PlayerProgress recordEntityObjective(PlayerProgress progress, String quest, ObjectiveDefinition objective,
            QuestState state, ObjectiveType type, EntityType<?> entityType, String entityId, long amount) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = recordEntityObjective(progress, quest, child, state, type, entityType, entityId, amount);
        }
        if (canTrack(quest, objective, state, progress) && objective.type() == type
                && (objective.target().isBlank() || objective.target().equals(entityId))) {
            if (!objective.tag().isBlank()) {
                Identifier id = Identifier.tryParse(objective.tag());
                if (id == null || !BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(entityType)
                        .is(TagKey.create(Registries.ENTITY_TYPE, id))) {
                    return progress;
                }
            }
            String key = ProgressionLogic.objectiveKey(quest, objective.id());
            return isDistinct(objective) ? progress.withDistinctValue(key, entityId) : progress.increment(key, amount);
        }
        return progress;
    }

    /**
     * The objective key is computed before BreedingTracking decides, because acceptance is judged
     * per objective key for this event.
     */
    private static PlayerProgress recordSuccessfulBreedingObjective(
            PlayerProgress progress,
            String quest,
            ObjectiveDefinition objective,
            QuestState state,
            SuccessfulBreedingEvent event,
            EntityType<?> babyType,
            String babyId
    ) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = recordSuccessfulBreedingObjective(progress, quest, child, state, event, babyType, babyId);
        }

        if (!canTrack(quest, objective, state, progress)
                || !BreedingObjectiveMatcher.matches(objective, babyType)) {
            return progress;
        }

        String key = ProgressionLogic.objectiveKey(quest, objective.id());
        if (!BreedingTracking.acceptObjective(event, key)) {
            return progress;
        }

        return isDistinct(objective)
                ? progress.withDistinctValue(key, babyId)
                : progress.increment(key, 1L);
    }

    /**
     * Recursive helper behind the public setPossession by target; same traversal as
     * recordObjective but raises the counter to amount.
     */
    private static PlayerProgress setObjectiveAtLeast(PlayerProgress progress, String quest, ObjectiveDefinition objective,
            QuestState state, ObjectiveType type, String target, long amount) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = setObjectiveAtLeast(progress, quest, child, state, type, target, amount);
        }
        if (canTrack(quest, objective, state, progress) && objective.type() == type && matches(objective, target)) {
            return progress.setCounterAtLeast(ProgressionLogic.objectiveKey(quest, objective.id()), amount);
        }
        return progress;
    }

    /**
     * LIFETIME objectives are always tracked, and QUEST objectives only while the quest is ACTIVE.
     * AGE objectives are tracked whenever the quest's chapter is an unlocked stage, even if the
     * quest itself is not active; an unknown quest id gives false.
     */
    private static boolean canTrack(String questId, ObjectiveDefinition objective, QuestState state, PlayerProgress progress) {
        return switch (objective.scope()) {
            case LIFETIME -> true;
            case AGE -> {
                QuestDefinition quest = definitions().quests().get(questId);
                yield quest != null && progress.unlockedStages().contains(quest.chapter());
            }
            case QUEST -> state == QuestState.ACTIVE;
        };
    }

    /**
     * A blank objective target acts as a wildcard.
     */
    private static boolean matches(ObjectiveDefinition objective, String target) {
        return objective.target().isBlank() || objective.target().equals(target);
    }

    /**
     * Handles a single stack. Potion objectives are matched by PotionPossessionMatcher with
     * item_form and potion_variant defaulting to empty strings, and skip the target and tag checks
     * below.
     */
    private static PlayerProgress setStackPossession(PlayerProgress progress, String quest, ObjectiveDefinition objective,
            QuestState state, ItemStack stack, String itemId, long amount) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = setStackPossession(progress, quest, child, state, stack, itemId, amount);
        }
        if (!canTrack(quest, objective, state, progress)) {
            return progress;
        }

        boolean possession = objective.type() == ObjectiveType.POSSESS_ITEM
                || objective.type() == ObjectiveType.POSSESS_ITEM_TAG
                || objective.type() == ObjectiveType.POSSESS_DISTINCT_ITEMS
                || objective.type() == ObjectiveType.POSSESS_POTION;
        if (!possession) {
            return progress;
        }

        String key = ProgressionLogic.objectiveKey(quest, objective.id());
        if (objective.type() == ObjectiveType.POSSESS_POTION) {
            String itemForm = objective.constraints().has("item_form")
                    ? objective.constraints().get("item_form").getAsString() : "";
            String variant = objective.constraints().has("potion_variant")
                    ? objective.constraints().get("potion_variant").getAsString() : "";
            return PotionPossessionMatcher.matches(stack, objective.target(), itemForm, variant)
                    ? progress.setCounterAtLeast(key, amount)
                    : progress;
        }

        // A stack must pass the target, the effective tag and the stack-property checks together;
        // an unparsable tag counts as no match.
        boolean matchesTarget = objective.target().isBlank() || objective.target().equals(itemId);
        String effectiveTag = effectiveItemTag(objective);
        boolean matchesTag = effectiveTag.isBlank();
        if (!effectiveTag.isBlank()) {
            Identifier identifier = Identifier.tryParse(effectiveTag);
            matchesTag = identifier != null && stack.is(TagKey.create(Registries.ITEM, identifier));
        }
        if (!matchesTarget || !matchesTag || !matchesStackProperties(objective, stack)) {
            return progress;
        }

        if (objective.type() == ObjectiveType.POSSESS_DISTINCT_ITEMS) {
            return progress.withDistinctValue(key, distinctPossessionKey(objective, stack, itemId));
        }
        return progress.setCounterAtLeast(key, amount);
    }


    /**
     * Sums counts across every matching stack and raises the counter to that total; for example
     * stacks of 32 and 16 matching items give 48. An unparsable tag skips the whole objective.
     * Distinct objectives only add keys and leave the counter alone.
     */
    private static PlayerProgress scanInventoryObjective(PlayerProgress progress, String quest, ObjectiveDefinition objective,
            QuestState state, List<ItemStack> stacks) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = scanInventoryObjective(progress, quest, child, state, stacks);
        }
        if (!canTrack(quest, objective, state, progress)) {
            return progress;
        }

        boolean possession = objective.type() == ObjectiveType.POSSESS_ITEM
                || objective.type() == ObjectiveType.POSSESS_ITEM_TAG
                || objective.type() == ObjectiveType.POSSESS_DISTINCT_ITEMS
                || objective.type() == ObjectiveType.POSSESS_POTION;
        if (!possession) {
            return progress;
        }

        TagKey<Item> tag = null;
        String effectiveTag = effectiveItemTag(objective);
        if (!effectiveTag.isBlank()) {
            Identifier identifier = Identifier.tryParse(effectiveTag);
            if (identifier == null) {
                return progress;
            }
            tag = TagKey.create(Registries.ITEM, identifier);
        }

        String key = ProgressionLogic.objectiveKey(quest, objective.id());
        long total = 0L;
        for (ItemStack stack : stacks) {
            if (stack.isEmpty()) {
                continue;
            }
            // Potion stacks are judged only by the potion matcher, so target, tag and enchantment
            // checks do not apply to them.
            if (objective.type() == ObjectiveType.POSSESS_POTION) {
                String itemForm = objective.constraints().has("item_form")
                        ? objective.constraints().get("item_form").getAsString() : "";
                String variant = objective.constraints().has("potion_variant")
                        ? objective.constraints().get("potion_variant").getAsString() : "";
                if (PotionPossessionMatcher.matches(stack, objective.target(), itemForm, variant)) {
                    total += stack.getCount();
                }
                continue;
            }

            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            if ((!objective.target().isBlank() && !objective.target().equals(itemId))
                    || (tag != null && !stack.is(tag))
                    || !matchesStackProperties(objective, stack)) {
                continue;
            }
            if (objective.type() == ObjectiveType.POSSESS_DISTINCT_ITEMS) {
                progress = progress.withDistinctValue(key, distinctPossessionKey(objective, stack, itemId));
            } else {
                total += stack.getCount();
            }
        }
        return objective.type() == ObjectiveType.POSSESS_DISTINCT_ITEMS
                ? progress
                : progress.setCounterAtLeast(key, total);
    }

    /**
     * In animal_product_category mode every wool item collapses into one distinct value, so white
     * and black wool together count once; goat horns collapse likewise. Every other item, and
     * every item in other modes, uses its own id.
     */
    private static String distinctPossessionKey(ObjectiveDefinition objective, ItemStack stack, String itemId) {
        String mode = objective.constraints().has("distinct_key_mode")
                ? objective.constraints().get("distinct_key_mode").getAsString() : "";
        if (!mode.equals("animal_product_category")) {
            return itemId;
        }
        if (stack.is(ItemTags.WOOL)) {
            return "minecraft:wool";
        }
        if (stack.is(Items.GOAT_HORN)) {
            return "minecraft:goat_horn";
        }
        return itemId;
    }
    /**
     * Adds 1 for each matching non-empty stack regardless of its count; for example four matching
     * armour pieces give 4.
     */
    private static PlayerProgress scanEquipmentObjective(PlayerProgress progress, String quest, ObjectiveDefinition objective,
            QuestState state, List<ItemStack> stacks) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = scanEquipmentObjective(progress, quest, child, state, stacks);
        }
        if (!canTrack(quest, objective, state, progress)
                || (objective.type() != ObjectiveType.EQUIP_ITEM
                && objective.type() != ObjectiveType.EQUIP_ITEM_TAG
                && objective.type() != ObjectiveType.EQUIP_ITEM_SET)) {
            return progress;
        }

        String effectiveTag = effectiveItemTag(objective);
        TagKey<Item> tag = null;
        if (!effectiveTag.isBlank()) {
            Identifier identifier = Identifier.tryParse(effectiveTag);
            if (identifier == null) {
                return progress;
            }
            tag = TagKey.create(Registries.ITEM, identifier);
        }

        long total = 0L;
        for (ItemStack stack : stacks) {
            if (stack.isEmpty()) {
                continue;
            }
            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            if ((!objective.target().isBlank() && !objective.target().equals(itemId))
                    || (tag != null && !stack.is(tag))
                    || !matchesStackProperties(objective, stack)) {
                continue;
            }
            total++;
        }

        return progress.setCounterAtLeast(ProgressionLogic.objectiveKey(quest, objective.id()), total);
    }
    /**
     * CookingObjectiveRouting decides first whether this type, tag and the stack's membership in
     * the mod's cooked_fish tag may credit the objective at all; only then are target, tag and
     * stack properties checked.
     */
    private static PlayerProgress recordItemObjective(PlayerProgress progress, String quest, ObjectiveDefinition objective,
            QuestState state, ObjectiveType type, ItemStack stack, String itemId, long amount) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = recordItemObjective(progress, quest, child, state, type, stack, itemId, amount);
        }
        if (!canTrack(quest, objective, state, progress) || objective.type() != type) {
            return progress;
        }
        boolean targetMatches = objective.target().isBlank() || objective.target().equals(itemId);
        String effectiveTag = effectiveItemTag(objective);
        boolean cookedFish = stack.is(TagKey.create(Registries.ITEM,
                VanillaProgression.id("cooked_fish")));
        if (!CookingObjectiveRouting.creditsObjective(type, effectiveTag, cookedFish)) {
            return progress;
        }
        boolean tagMatches = effectiveTag.isBlank();
        if (!effectiveTag.isBlank()) {
            Identifier identifier = Identifier.tryParse(effectiveTag);
            tagMatches = identifier != null && stack.is(TagKey.create(Registries.ITEM, identifier));
        }
        if (!targetMatches || !tagMatches || !matchesStackProperties(objective, stack)) {
            return progress;
        }
        String key = ProgressionLogic.objectiveKey(quest, objective.id());
        if (isDistinct(objective)) {
            return progress.withDistinctValue(key, itemId);
        }
        return progress.increment(key, amount);
    }

    /**
     * The tag is tested on the block state as a block tag, while tool and tool_tag constraints are
     * checked against the tool stack.
     */
    private static PlayerProgress recordBlockObjective(PlayerProgress progress, String quest, ObjectiveDefinition objective,
            QuestState questState, ObjectiveType type, BlockState state, String blockId, ItemStack tool, long amount) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = recordBlockObjective(progress, quest, child, questState, type, state, blockId, tool, amount);
        }
        if (!canTrack(quest, objective, questState, progress) || objective.type() != type) {
            return progress;
        }
        boolean targetMatches = objective.target().isBlank() || objective.target().equals(blockId);
        boolean tagMatches = objective.tag().isBlank();
        if (!objective.tag().isBlank()) {
            Identifier identifier = Identifier.tryParse(objective.tag());
            tagMatches = identifier != null && state.is(TagKey.create(Registries.BLOCK, identifier));
        }
        if (!targetMatches || !tagMatches || !matchesItemConstraints(objective, tool, "tool", "tool_tag")) {
            return progress;
        }
        String key = ProgressionLogic.objectiveKey(quest, objective.id());
        if (isDistinct(objective)) {
            return progress.withDistinctValue(key, blockId);
        }
        return progress.increment(key, amount);
    }

    /**
     * Only the two location types do anything; every other trackable type returns the progress
     * unchanged.
     */
    private static PlayerProgress recordFishingObjective(
            PlayerProgress progress,
            String quest,
            ObjectiveDefinition objective,
            QuestState state,
            BlockPos      position,
            String        biome
    ) {
        for (ObjectiveDefinition child : objective.children()) {
            progress = recordFishingObjective(progress, quest, child, state, position, biome);
        }

        if (!canTrack(quest, objective, state, progress)) {
            return progress;
        }

        String key = ProgressionLogic.objectiveKey(quest, objective.id());

        return switch (objective.type()) {
            case CATCH_FISH_AT_LOCATION -> {
                // Defaults to a spacing of 64.0 when the objective sets no minimum_distance, and
                // passes it to withRecordedLocation.
                double minimum = objective.constraints().has("minimum_distance")
                        ? objective.constraints().get("minimum_distance").getAsDouble()
                        : 64.0D;

                PlayerProgress located = progress.withRecordedLocation(key, position, minimum);
                // The counter is raised to the number of stored locations, for example three
                // stored spots give at least 3.
                yield located.setCounterAtLeast(
                        key,
                        located.recordedLocations().getOrDefault(key, List.of()).size()
                );
            }

            case CATCH_FISH_IN_BIOME_TAG -> {
                // Adds the biome id as a distinct value, then raises the counter to the size of
                // that set.
                PlayerProgress distinct = progress.withDistinctValue(key, biome);
                yield distinct.setCounterAtLeast(
                        key,
                        distinct.distinctValues().getOrDefault(key, List.of()).size()
                );
            }

            default -> progress;
        };
    }
    /**
     * POSSESS_DISTINCT_ITEMS is always distinct; any other type is distinct only when its distinct
     * constraint is true.
     */
    private static boolean isDistinct(ObjectiveDefinition objective) {
        return objective.type() == ObjectiveType.POSSESS_DISTINCT_ITEMS
                || (objective.constraints().has("distinct") && objective.constraints().get("distinct").getAsBoolean());
    }

    /**
     * When required_values is a JSON array, only its listed values are accepted; without it, or
     * when it is not an array, any value passes.
     */
    private static boolean allowsDistinctValue(ObjectiveDefinition objective, String distinctValue) {
        if (objective.constraints().has("required_values")
                && objective.constraints().get("required_values").isJsonArray()) {
            for (JsonElement value : objective.constraints().getAsJsonArray("required_values")) {
                if (value.getAsString().equals(distinctValue)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Each constraint that is present needs a non-empty stack that matches it, and absent
     * constraints pass, so an empty stack passes only when neither field is set.
     */
    private static boolean matchesItemConstraints(ObjectiveDefinition objective, ItemStack stack, String targetField, String tagField) {
        if (objective.constraints().has(targetField)) {
            if (stack.isEmpty()) {
                return false;
            }
            String actual = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            if (!objective.constraints().get(targetField).getAsString().equals(actual)) {
                return false;
            }
        }
        if (objective.constraints().has(tagField)) {
            if (stack.isEmpty()) {
                return false;
            }
            Identifier id = Identifier.tryParse(objective.constraints().get(tagField).getAsString());
            if (id == null || !stack.is(TagKey.create(Registries.ITEM, id))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An exact weapon id must match when given. weapon_tag is then handled either as a tier name
     * through WeaponTierClassifier or as an item tag; an unparsable item tag fails.
     */
    private static boolean matchesWeaponConstraints(ObjectiveDefinition objective, Item weapon) {
        if (objective.constraints().has("weapon")) {
            String actual = BuiltInRegistries.ITEM.getKey(weapon).toString();
            if (!objective.constraints().get("weapon").getAsString().equals(actual)) {
                return false;
            }
        }
        if (objective.constraints().has("weapon_tag")) {
            String requestedTag = objective.constraints().get("weapon_tag").getAsString();
            if (WeaponTierClassifier.TIER_TAGS.contains(requestedTag)) {
                // A tier objective only counts weapons that fall into exactly the requested tier.
                List<String> tiers = WeaponTierClassifier.matchingTiers(weapon);
                return tiers.size() == 1 && tiers.getFirst().equals(requestedTag);
            }
            Identifier id = Identifier.tryParse(requestedTag);
            if (id == null || !BuiltInRegistries.ITEM.wrapAsHolder(weapon).is(TagKey.create(Registries.ITEM, id))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The objective's tag field takes priority, then the item_tag constraint; an empty string
     * means no tag filter.
     */
    private static String effectiveItemTag(ObjectiveDefinition objective) {
        if (!objective.tag().isBlank()) {
            return objective.tag();
        }
        return objective.constraints().has("item_tag") ? objective.constraints().get("item_tag").getAsString() : "";
    }

    /**
     * Only a constraint of enchanted set to true filters anything; false or absent accepts
     * enchanted and plain stacks alike.
     */
    private static boolean matchesStackProperties(ObjectiveDefinition objective, ItemStack stack) {
        return !objective.constraints().has("enchanted")
                || !objective.constraints().get("enchanted").getAsBoolean()
                || stack.isEnchanted();
    }

}
