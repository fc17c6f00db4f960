/*
 * Answers whether a player may craft, use, equip, acquire or interact with something, returning a
 * RestrictionResult that names the unmet unlock when denied. Each entry point first checks the
 * global enabled switch, its own lock setting where one exists, and the player bypasses. It then
 * scans the unlock definitions that restrict that action and that the player has not met, matching
 * the item or block against each unlock's tags. While certain quests are active, fixed maps exempt
 * specific acquisitions and crafts. explain turns a denial into a rate-limited action-bar message.
 */
package com.obtelix.vanillaprogression.enforcement;

import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.progression.ProgressionLogic;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.QuestState;
import com.obtelix.vanillaprogression.progression.definition.ProgressionDefinitions;
import com.obtelix.vanillaprogression.progression.definition.QuestDefinition;
import com.obtelix.vanillaprogression.progression.definition.UnlockDefinition;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/** Resolves player restrictions from progression definitions and unlock tags. */
public final class RestrictionResolver {
    /**
     * Last message time per player for explain; one entry covers every kind of denial for that
     * player.
     */
    private static final Map<UUID, Long> LAST_MESSAGE = new HashMap<>();
    /**
     * Maps a raw item to a quest id. While that quest is active, the item may be acquired even
     * when an unlock requiring that quest would otherwise block it.
     */
    private static final Map<Item, String> ACTIVE_QUEST_ACQUISITIONS = Map.of(
            Items.RAW_COPPER, "copper_prospecting",
            Items.RAW_IRON, "iron_prospecting",
            Items.RAW_GOLD, "gold_prospector",
            Items.DIAMOND, "diamonds",
            Items.ANCIENT_DEBRIS, "ancient_debris",
            Items.ELYTRA, "sky_sailor"
    );
    /**
     * Keyed by unlock id rather than item, so every item in that unlock's tags is exempted
     * together.
     */
    private static final Map<String, String> ACTIVE_QUEST_CRAFTS = Map.of(
            "shulker_boxes", "portable_storage"
    );

    private RestrictionResolver() {}

    public static RestrictionResult crafting(ServerPlayer player, ItemStack stack) {
        if (!ConfigManager.server().enabled || !ConfigManager.server().lockCrafting || bypasses(player)) {
            return RestrictionResult.allowedResult();
        }
        // Crafting alone passes the craft exemption; item use and equipping use the overload with
        // no exemption.
        return resolveItem(player, stack, UnlockDefinition::restrictCrafting, ActiveQuestExemption.QUEST_CRAFT);
    }

    public static RestrictionResult itemUse(ServerPlayer player, ItemStack stack) {
        if (!ConfigManager.server().enabled || !ConfigManager.server().lockItemUsage || bypasses(player)) {
            return RestrictionResult.allowedResult();
        }
        return resolveItem(player, stack, UnlockDefinition::restrictItemUse);
    }

    /** Checks equipping separately from item use, gated by the same item-usage setting. */
    public static RestrictionResult equipping(ServerPlayer player, ItemStack stack) {
        if (!ConfigManager.server().enabled || !ConfigManager.server().lockItemUsage || bypasses(player)) {
            return RestrictionResult.allowedResult();
        }
        return resolveItem(player, stack, UnlockDefinition::restrictEquipping);
    }

    public static RestrictionResult acquisition(ServerPlayer player, ItemStack stack) {
        // Acquisition has no lock setting of its own; only the global switch and the bypasses turn
        // it off.
        if (!ConfigManager.server().enabled || bypasses(player)) return RestrictionResult.allowedResult();
        return resolveItem(player, stack, UnlockDefinition::restrictAcquisition,
                ActiveQuestExemption.QUEST_ACQUISITION);
    }

    public static RestrictionResult blockUse(ServerPlayer player, BlockState state) {
        if (!ConfigManager.server().enabled || !ConfigManager.server().lockBlockUsage || bypasses(player)) {
            return RestrictionResult.allowedResult();
        }
        ProgressionDefinitions definitions = ProgressionManager.definitions();
        // The first unmet unlock whose tag matches is returned, so when several cover one block,
        // which unlock is reported follows the map's iteration order.
        for (UnlockDefinition unlock : definitions.unlocks().values()) {
            if (!unlock.restrictBlockUse() || requirementMet(player, unlock)) continue;
            for (String id : unlock.blockTags()) {
                // A malformed tag id gives null and is skipped, so one bad entry does not fail the
                // whole check.
                Identifier identifier = Identifier.tryParse(id);
                if (identifier != null && state.is(TagKey.create(Registries.BLOCK, identifier))) {
                    return RestrictionResult.denied(unlock);
                }
            }
        }
        return RestrictionResult.allowedResult();
    }

    public static boolean requirementMet(ServerPlayer player, UnlockDefinition unlock) {
        // Fetches the player's progress on every call, while resolveItem fetches it once per scan.
        return AuthorizationPolicy.requirementMet(ProgressionManager.get(player), unlock);
    }

    public static void explain(ServerPlayer player, RestrictionResult result) {
        // Allowed results, and denials without a requirement, send nothing and leave the cooldown
        // untouched.
        if (result.allowed() || result.requirement() == null) return;
        long now = player.level().getGameTime();
        // Far enough in the past that the subtraction below cannot overflow.
        long previous = LAST_MESSAGE.getOrDefault(player.getUUID(), Long.MIN_VALUE / 2);
        // With a cooldown of 40 and a last message at tick 1000, denials through tick 1039 are
        // silent. With no entry, the default makes now - previous very large, so the first denial
        // is sent.
        if (now - previous < ConfigManager.server().messageCooldownTicks) return;
        LAST_MESSAGE.put(player.getUUID(), now);
        if (player.connection != null) player.sendSystemMessage(Component.translatable(result.requirement().lockMessage()), true);
    }

    public static boolean bypasses(ServerPlayer player) {
        // Spectator is checked first, then creative, then operator; each check is gated by its own
        // config flag.
        if (ConfigManager.server().spectatorBypass && player.isSpectator()) return true;
        if (ConfigManager.server().creativeBypass && player.isCreative()) return true;
        return ConfigManager.server().operatorBypass
                && player.createCommandSourceStack().permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private static RestrictionResult resolveItem(ServerPlayer player, ItemStack stack,
            Predicate<UnlockDefinition> applies) {
        return resolveItem(player, stack, applies, ActiveQuestExemption.NONE);
    }

    private static RestrictionResult resolveItem(ServerPlayer player, ItemStack stack,
            Predicate<UnlockDefinition> applies, ActiveQuestExemption activeQuestExemption) {
        // Empty stacks are allowed before any definitions or progress are looked up.
        if (stack.isEmpty()) return RestrictionResult.allowedResult();
        ProgressionDefinitions definitions = ProgressionManager.definitions();
        PlayerProgress progress = ProgressionManager.get(player);
        for (UnlockDefinition unlock : definitions.unlocks().values()) {
            // Unlocks that do not restrict this action, or that the player already meets, are
            // skipped before any tag is parsed.
            if (!applies.test(unlock) || AuthorizationPolicy.requirementMet(progress, unlock)) continue;
            for (String id : unlock.itemTags()) {
                Identifier identifier = Identifier.tryParse(id);
                // A tag match denies unless the requested exemption applies. The acquisition
                // exemption depends on the specific item; the craft exemption depends only on the
                // unlock.
                if (identifier != null && stack.is(TagKey.create(Registries.ITEM, identifier))
                        && !(activeQuestExemption == ActiveQuestExemption.QUEST_ACQUISITION
                        && allowsActiveQuestAcquisition(stack.getItem(), unlock, definitions, progress))
                        && !(activeQuestExemption == ActiveQuestExemption.QUEST_CRAFT
                        && allowsActiveQuestCraft(unlock, definitions, progress))) {
                    return RestrictionResult.denied(unlock);
                }
            }
        }
        return RestrictionResult.allowedResult();
    }

    /**
     * Permits acquiring an item mapped to the unlock's required quest while that quest is active.
     */
    static boolean allowsActiveQuestAcquisition(Item item, UnlockDefinition unlock,
            ProgressionDefinitions definitions, PlayerProgress progress) {
        String questId = ACTIVE_QUEST_ACQUISITIONS.get(item);
        // The mapped quest must equal the unlock's required quest; e.g. raw iron maps to
        // iron_prospecting, so it is exempt only under an unlock whose requiredQuest is
        // iron_prospecting.
        if (questId == null || !questId.equals(unlock.requiredQuest())) return false;
        QuestDefinition quest = definitions.quests().get(questId);
        // Exempt only while ProgressionLogic reports the quest as ACTIVE; a quest id absent from
        // the definitions gives no exemption.
        return quest != null && ProgressionLogic.stateOf(quest, definitions, progress) == QuestState.ACTIVE;
    }

    /** Permits a craft mapped to the unlock's required quest while that quest is active. */
    static boolean allowsActiveQuestCraft(UnlockDefinition unlock, ProgressionDefinitions definitions,
            PlayerProgress progress) {
        // E.g. an unlock with id shulker_boxes whose required quest is portable_storage is exempt
        // while portable_storage is active.
        String questId = ACTIVE_QUEST_CRAFTS.get(unlock.id());
        if (questId == null || !questId.equals(unlock.requiredQuest())) return false;
        QuestDefinition quest = definitions.quests().get(questId);
        return quest != null && ProgressionLogic.stateOf(quest, definitions, progress) == QuestState.ACTIVE;
    }

    /**
     * Tells resolveItem which active-quest exemption to test; NONE is what item use and equipping
     * get.
     */
    private enum ActiveQuestExemption {
        NONE,
        QUEST_ACQUISITION,
        QUEST_CRAFT
    }
}
