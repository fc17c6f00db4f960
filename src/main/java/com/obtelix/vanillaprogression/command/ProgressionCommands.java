/*
 * Registers the /progression and /vanillaprogression server commands and routes each one to a
 * handler that reads, reports or rewrites a player's stored progress. Handlers that edit progress
 * read it from ProgressionManager, derive a new value, store it with ProgressionManager.set and
 * then call ProgressionNetworking.sync so the target's client sees the change. questChange hands
 * the edit itself to ProgressionManager and syncs only when a change is reported. The quest,
 * stage, reload and debug branches need gamemaster permission, and the dev verification branch
 * needs owner permission. A handler's int becomes the command result: 1 for success, 0 when the
 * request was refused, had no effect or failed a check.
 */
package com.obtelix.vanillaprogression.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.enforcement.RestrictionResolver;
import com.obtelix.vanillaprogression.item.ProgressionBookService;
import com.obtelix.vanillaprogression.network.ProgressionNetworking;
import com.obtelix.vanillaprogression.progression.ProgressionLogic;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.Stage;
import com.obtelix.vanillaprogression.progression.definition.ChapterDefinition;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveDefinition;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;
import com.obtelix.vanillaprogression.tracking.ObjectiveTrackerRegistry;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.item.ItemStack;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

/**
 * Static-only holder for command registration and handlers; the private constructor prevents
 * instantiation.
 */
public final class ProgressionCommands {
    /**
     * Quest ids that verifyTracking requires to be absent, both as quest keys and as prerequisites
     * of any remaining quest.
     */
    private static final Set<String> REMOVED_QUESTS = Set.of(
            "precision_stonework","nether_highway","item_logistics",
            "automatic_smelting","mobile_collection","storage_network",
            "industrial_smelting","automated_harvest"
    );

    private ProgressionCommands() {
    }

    /**
     * Must run during mod setup so the callback is registered before the server builds its command
     * tree; the lambda then runs on each command registration.
     */
    public static void initialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Every handler that takes the executor calls getPlayerOrException, so these commands
            // fail for a non-player source such as the console. Quest-id arguments suggest the
            // keys of the currently loaded definitions, but any word is accepted and checked later
            // by the handler.
            dispatcher.register(literal("progression")
                    .executes(context -> open(context.getSource().getPlayerOrException()))
                    .then(literal("book").executes(context -> giveBook(context.getSource().getPlayerOrException())))
                    .then(literal("status")
                            .executes(context -> status(context.getSource().getPlayerOrException(), context.getSource().getPlayerOrException()))
                            .then(argument("player", EntityArgument.player())
                                    .executes(context -> status(context.getSource().getPlayerOrException(), EntityArgument.getPlayer(context, "player")))))
                    .then(literal("quest").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                            .then(literal("complete").then(argument("player", EntityArgument.player())
                                    .then(argument("quest", StringArgumentType.word())
                                            .suggests((context, builder) -> SharedSuggestionProvider.suggest(ProgressionManager.definitions().quests().keySet(), builder))
                                            .executes(context -> questChange(context.getSource().getPlayerOrException(), EntityArgument.getPlayer(context, "player"), StringArgumentType.getString(context, "quest"), true)))))
                            .then(literal("revoke").then(argument("player", EntityArgument.player())
                                    .then(argument("quest", StringArgumentType.word())
                                            .suggests((context, builder) -> SharedSuggestionProvider.suggest(ProgressionManager.definitions().quests().keySet(), builder))
                                            .executes(context -> questChange(context.getSource().getPlayerOrException(), EntityArgument.getPlayer(context, "player"), StringArgumentType.getString(context, "quest"), false)))))
                            .then(literal("reset").then(argument("player", EntityArgument.player())
                                    .executes(context -> reset(context.getSource().getPlayerOrException(), EntityArgument.getPlayer(context, "player"), "all"))
                                    .then(argument("quest", StringArgumentType.word())
                                            .suggests((context, builder) -> SharedSuggestionProvider.suggest(ProgressionManager.definitions().quests().keySet(), builder))
                                            .executes(context -> reset(context.getSource().getPlayerOrException(), EntityArgument.getPlayer(context, "player"), StringArgumentType.getString(context, "quest")))))))
                    .then(literal("stage").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                            .then(literal("grant").then(argument("player", EntityArgument.player())
                                    .then(argument("stage", StringArgumentType.word())
                                            .suggests((context, builder) -> SharedSuggestionProvider.suggest(List.of("wooden","stone","iron","diamond","nether","end","post_end"), builder))
                                            .executes(context -> stageChange(context.getSource().getPlayerOrException(), EntityArgument.getPlayer(context, "player"), StringArgumentType.getString(context, "stage"), true)))))
                            .then(literal("revoke").then(argument("player", EntityArgument.player())
                                    .then(argument("stage", StringArgumentType.word())
                                            .suggests((context, builder) -> SharedSuggestionProvider.suggest(List.of("stone","iron","diamond","nether","end","post_end"), builder))
                                            .executes(context -> stageChange(context.getSource().getPlayerOrException(), EntityArgument.getPlayer(context, "player"), StringArgumentType.getString(context, "stage"), false))))))
                    .then(literal("reload").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                            .executes(context -> {
                                // The server config is reloaded before the data packs, so anything
                                // read during the resource reload sees the new config; the
                                // currently selected pack ids are passed back so the same packs
                                // stay enabled.
                                ConfigManager.loadServer();
                                context.getSource().getServer().reloadResources(context.getSource().getServer().getPackRepository().getSelectedIds());
                                context.getSource().sendSuccess(() -> Component.translatable("command.vanillaprogression.reloaded"), true);
                                return 1;
                            }))
                    .then(literal("debug").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                            .then(literal("item").executes(context -> debugItem(context.getSource().getPlayerOrException())))
                            .then(literal("counters").then(argument("player", EntityArgument.player())
                                    .executes(context -> debugCounters(context.getSource().getPlayerOrException(), EntityArgument.getPlayer(context, "player")))))
                            .then(literal("quest").then(argument("player", EntityArgument.player())
                                    .then(argument("quest", StringArgumentType.word())
                                            .suggests((context, builder) -> SharedSuggestionProvider.suggest(ProgressionManager.definitions().quests().keySet(), builder))
                                            .executes(context -> debugQuest(context.getSource().getPlayerOrException(), EntityArgument.getPlayer(context, "player"), StringArgumentType.getString(context, "quest"))))))));
            // A separate root literal holds the owner-only developer self-check.
            dispatcher.register(literal("vanillaprogression").then(literal("dev")
                    .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                    .then(literal("verify_tracking")
                    .executes(context -> verifyTracking(context.getSource().getPlayerOrException())))));
        });
    }

    /**
     * Owner-only self-check of the loaded definitions, objective tracking coverage, icons and
     * built-in translations. Reports the result to the executing player.
     */
    private static int verifyTracking(ServerPlayer source) {
        // Aggregates several independent checks; all of them must pass for the verification to
        // report PASS and return 1.
        var definitions = ProgressionManager.definitions();
        // Counts every objective node, including nested children, across all quests.
        int objectiveCount = definitions.quests().values().stream()
                .mapToInt(quest -> quest.objectives().stream().mapToInt(ProgressionCommands::countObjectives).sum())
                .sum();
        // EnumSet keeps each objective type once, however many objectives use it.
        EnumSet<ObjectiveType> used = EnumSet.noneOf(ObjectiveType.class);
        definitions.quests().values().forEach(quest -> quest.objectives().forEach(objective -> collectTypes(objective, used)));
        // Untracked types are those used by some objective but with no contract key in
        // ObjectiveTrackerRegistry. For example, if three types are used and two have contracts,
        // one type is reported as untracked.
        Set<ObjectiveType> untracked = EnumSet.noneOf(ObjectiveType.class);
        untracked.addAll(used);
        untracked.removeAll(ObjectiveTrackerRegistry.contracts().keySet());
        // Chapter and quest icons are checked together; one bad icon in either kind makes the
        // total non-zero and the result FAIL.
        long badIcons = definitions.quests().values().stream().filter(q -> invalidIcon(q.icon())).count()
                + definitions.chapters().values().stream().filter(c -> invalidIcon(c.icon())).count();
        Set<String> missingTranslations = missingBuiltInTranslations();
        // True only when no removed quest id is still defined and no remaining quest lists one as
        // a prerequisite.
        boolean deletedClean = definitions.quests().keySet().stream().noneMatch(REMOVED_QUESTS::contains)
                && definitions.quests().values().stream().flatMap(q -> q.prerequisites().stream()).noneMatch(REMOVED_QUESTS::contains);
        boolean valid = definitions.validation().errors().isEmpty()
                // Expected quest and objective counts of the built-in definitions.
                && definitions.quests().size() == 203 && objectiveCount == 545
                && untracked.isEmpty() && badIcons == 0L && missingTranslations.isEmpty() && deletedClean;

        // PASS or FAIL is sent first, then the count, type, resource and subsystem lines. The
        // detail lines below are added only for checks that found something.
        source.sendSystemMessage(Component.literal("Vanilla Progression v1.7 tracking verification: " + (valid ? "PASS" : "FAIL")));
        source.sendSystemMessage(Component.literal("Counts: " + definitions.chapters().size() + " chapters, "
                + definitions.quests().size() + " quests, " + objectiveCount + " objectives"));
        source.sendSystemMessage(Component.literal("Objective types: " + used.size() + " used, "
                + untracked.size() + " untracked; scheduler queue=" + InventoryScanScheduler.pendingCount()));
        source.sendSystemMessage(Component.literal("Resources: invalid icons=" + badIcons
                + ", missing translations=" + missingTranslations.size() + ", deleted links clean=" + deletedClean));
        source.sendSystemMessage(Component.literal("Subsystems: inventory=authoritative reconciliation; brewing=changed slots; barter=persistent owner; gateway=confirmed teleport; chorus=spawned drops"));
        if (!definitions.validation().errors().isEmpty()) source.sendSystemMessage(Component.literal("Validation errors: " + definitions.validation().errors()));
        if (!untracked.isEmpty()) source.sendSystemMessage(Component.literal("Untracked types: " + untracked));
        if (!missingTranslations.isEmpty()) source.sendSystemMessage(Component.literal("Missing translation keys: " + missingTranslations));
        // The command result mirrors the verdict, so a failed verification yields 0.
        return valid ? 1 : 0;
    }

    /**
     * Counts the objective plus all its descendants recursively. For example, a root with child A
     * and child B, where B has one child, gives 1 + 1 + (1 + 1) = 4.
     */
    private static int countObjectives(ObjectiveDefinition objective) {
        return 1 + objective.children().stream().mapToInt(ProgressionCommands::countObjectives).sum();
    }

    /**
     * Walks the objective tree depth-first, adding the type of every node to the shared result
     * set.
     */
    private static void collectTypes(ObjectiveDefinition objective, Set<ObjectiveType> result) {
        result.add(objective.type());
        objective.children().forEach(child -> collectTypes(child, result));
    }

    /**
     * An icon is rejected if it does not parse as an identifier or names no registered item.
     * minecraft:book is rejected even though it is a valid item.
     */
    private static boolean invalidIcon(String icon) {
        Identifier id = Identifier.tryParse(icon);
        return id == null || !BuiltInRegistries.ITEM.containsKey(id) || icon.equals("minecraft:book");
    }

    /**
     * Gathers every translation key the definitions use: chapter titles and descriptions, quest
     * titles and descriptions, and all nested objective descriptions. It then removes those
     * present in the bundled English language file.
     */
    private static Set<String> missingBuiltInTranslations() {
        Set<String> required = new HashSet<>();
        ProgressionManager.definitions().chapters().values().forEach(c -> {
            required.add(c.title());
            required.add(c.description());
        });
        ProgressionManager.definitions().quests().values().forEach(q -> {
            required.add(q.title());
            required.add(q.description());
            q.objectives().forEach(objective -> collectTranslations(objective, required));
        });
        // The language file is read from the mod's own classpath resources, not from a resource
        // pack.
        try (var stream = ProgressionCommands.class.getClassLoader().getResourceAsStream("assets/vanillaprogression/lang/en_us.json")) {
            // With no language file found, every collected key is returned, so all of them count
            // as missing.
            if (stream == null) return required;
            var language = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            // A key counts as present if it is a top-level member of the JSON object; nested
            // objects are not searched.
            required.removeIf(language::has);
        } catch (Exception exception) {
            // A read or parse failure adds a marker entry, so the set is non-empty and
            // verification reports FAIL instead of silently passing.
            required.add("<language-read-error:" + exception.getClass().getSimpleName() + ">");
        }
        return required;
    }

    private static void collectTranslations(ObjectiveDefinition objective, Set<String> result) {
        result.add(objective.description());
        objective.children().forEach(child -> collectTranslations(child, result));
    }

    /**
     * The bare /progression command sends the player's progress with the flag set to true, whereas
     * the editing commands below pass false.
     */
    private static int open(ServerPlayer player) {
        ProgressionNetworking.sync(player, true);
        return 1;
    }

    /**
     * Returns 0 with no message when the server config disables the book command; otherwise the
     * reply says whether a book was given or the player already had one.
     */
    private static int giveBook(ServerPlayer player) {
        if (!ConfigManager.server().allowBookCommand) return 0;
        boolean given = ProgressionBookService.give(player);
        player.sendSystemMessage(Component.translatable(given
                ? "message.vanillaprogression.book_recovered" : "message.vanillaprogression.already_has_book"));
        return given ? 1 : 0;
    }

    /**
     * The target defaults to the executor when no player argument is given, so /progression status
     * reports on the executor.
     */
    private static int status(ServerPlayer source, ServerPlayer target) {
        PlayerProgress progress = ProgressionManager.get(target);
        // Picks the unlocked chapter with the highest sortOrder. If chapters wooden, stone and
        // iron were unlocked with sort orders 0, 1 and 2, iron's title is shown. If no chapter id
        // is among the unlocked stages, the wooden chapter title key is used.
        String chapterTitle = ProgressionManager.definitions().orderedChapters().stream()
                .filter(chapter -> progress.unlockedStages().contains(chapter.id()))
                .max(Comparator.comparingInt(ChapterDefinition::sortOrder))
                .map(ChapterDefinition::title).orElse("chapter.vanillaprogression.wooden.title");
        source.sendSystemMessage(Component.translatable("command.vanillaprogression.status",
                target.getName(), Component.translatable(chapterTitle), progress.completedQuests().size(),
                ProgressionManager.definitions().quests().size()));
        return 1;
    }

    /**
     * Both directions are delegated to ProgressionManager, which reports whether anything changed.
     */
    private static int questChange(ServerPlayer source, ServerPlayer target, String quest, boolean complete) {
        boolean changed = complete
                ? ProgressionManager.completeQuest(target, quest)
                : ProgressionManager.revokeQuest(target, quest);
        // Sync is sent only on an actual change. The confirmation message is still sent either
        // way, so an unknown or already-applied quest yields the message with result 0.
        if (changed) {
            ProgressionNetworking.sync(target, false);
        }
        source.sendSystemMessage(Component.translatable(
                complete ? "command.vanillaprogression.completed" : "command.vanillaprogression.revoked",
                quest, target.getName()));
        return changed ? 1 : 0;
    }

    /**
     * The word "all" resets the whole progress, so a quest with id "all" cannot be reset on its
     * own through this command.
     */
    private static int reset(ServerPlayer source, ServerPlayer target, String quest) {
        PlayerProgress progress = ProgressionManager.get(target);
        // PlayerProgress operations return a new value that is reassigned each step; nothing takes
        // effect until ProgressionManager.set below.
        progress = "all".equals(quest) ? progress.resetAll() : progress.resetQuest(quest);
        // Stages are recalculated from the reset progress, using the config flag for previously
        // unlocked stages, before the pinned quest is reconciled, so the reconciliation sees the
        // final stages.
        progress = ProgressionLogic.recalculateStages(ProgressionManager.definitions(), progress,
                ConfigManager.server().grandfatherPreviouslyUnlockedStages);
        progress = ProgressionLogic.reconcilePinnedQuest(ProgressionManager.definitions(), progress);
        // Stored before syncing so the client receives the updated progress.
        ProgressionManager.set(target, progress);
        ProgressionNetworking.sync(target, false);
        source.sendSystemMessage(Component.translatable("command.vanillaprogression.reset", quest, target.getName()));
        return 1;
    }

    /**
     * Grant and revoke edit the stage set directly and do not recalculate stages from quests,
     * unlike reset.
     */
    private static int stageChange(ServerPlayer source, ServerPlayer target, String stage, boolean grant) {
        // An unrecognised stage id returns 0 without any message or change. Ids missing from the
        // suggestion lists, such as wooden for revoke, are still accepted if Stage.byId knows
        // them.
        if (Stage.byId(stage).isEmpty()) return 0;
        PlayerProgress progress = ProgressionManager.get(target);
        progress = grant ? progress.withStage(stage) : progress.withoutStage(stage);
        // The pinned quest is reconciled after the stage change, because granting or revoking a
        // stage can affect it.
        progress = ProgressionLogic.reconcilePinnedQuest(ProgressionManager.definitions(), progress);
        ProgressionManager.set(target, progress);
        ProgressionNetworking.sync(target, false);
        source.sendSystemMessage(Component.translatable(
                grant ? "command.vanillaprogression.stage_granted" : "command.vanillaprogression.stage_revoked",
                stage, target.getName()));
        return 1;
    }

    /**
     * Dumps the target's raw counter map using its toString form.
     */
    private static int debugCounters(ServerPlayer source, ServerPlayer target) {
        source.sendSystemMessage(Component.translatable(
                "command.vanillaprogression.debug_counters", target.getName(),
                ProgressionManager.get(target).counters().toString()));
        return 1;
    }

    /**
     * Reports the held item's registry id and every unlock whose item tags include the stack, each
     * marked allowed or blocked for this player.
     */
    private static int debugItem(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        // An unlock matches if any of its tag strings parses and the main-hand stack is in that
        // item tag. With no match, the joined list is an empty string.
        List<String> matching = ProgressionManager.definitions().unlocks().values().stream()
                .filter(unlock -> unlock.itemTags().stream().anyMatch(tag -> {
                    // Unparseable tag strings are skipped instead of throwing, so one malformed
                    // tag does not abort the command.
                    Identifier identifier = Identifier.tryParse(tag);
                    return identifier != null && stack.is(net.minecraft.tags.TagKey.create(
                            net.minecraft.core.registries.Registries.ITEM, identifier));
                }))
                .map(unlock -> unlock.id() + "="
                        + (RestrictionResolver.requirementMet(player, unlock) ? "allowed" : "blocked"))
                .toList();
        // The message goes back to the same player whose hand was inspected.
        sourceMessage(player, Component.translatable("command.vanillaprogression.debug_item",
                id, String.join(", ", matching)));
        return 1;
    }

    /**
     * Thin wrapper used by debugItem to send a system message to the given player.
     */
    private static void sourceMessage(ServerPlayer source, Component component) {
        source.sendSystemMessage(component);
    }

    /**
     * Shows the name of the quest's state for the target, computed from the definition, all
     * definitions and the target's stored progress.
     */
    private static int debugQuest(ServerPlayer source, ServerPlayer target, String quest) {
        var definition = ProgressionManager.definitions().quests().get(quest);
        // An unknown quest id returns 0 with no message.
        if (definition == null) return 0;
        source.sendSystemMessage(Component.translatable("command.vanillaprogression.debug_quest", quest,
                ProgressionLogic.stateOf(definition, ProgressionManager.definitions(), ProgressionManager.get(target)).name()));
        return 1;
    }
}
