/*
 * Decides whether an item stack counts as a specific potion for possession objectives. The
 * stack-based matches overloads extract the potion id and the item form, then delegate to
 * matchesIds, which performs the actual comparison on plain strings. The shorter overloads pass an
 * empty variant, which means an exact potion id match. A stack with no potion id never matches.
 */
package com.obtelix.vanillaprogression.tracking;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * Strict matching for potion-specific possession.
 *
 * <p>The required potion id is matched exactly unless a variant form is requested.
 */
public final class PotionPossessionMatcher {
    private PotionPossessionMatcher() {
    }

    public static boolean matches(ItemStack stack, String requiredPotion, String requiredItemForm) {
        return matches(stack, requiredPotion, requiredItemForm, "");
    }

    /** Matches exact potion ids and variant forms ("", "long", "strong", or "any") in an item form. */
    public static boolean matches(ItemStack stack, String requiredPotion, String requiredItemForm, String requiredVariant) {
        return potionId(stack).map(actualPotion ->
                matchesIds(actualPotion, itemForm(stack), requiredPotion, requiredItemForm, requiredVariant)).orElse(false);
    }

    public static boolean matchesIds(String actualPotion, String actualItemForm, String requiredPotion, String requiredItemForm) {
        return matchesIds(actualPotion, actualItemForm, requiredPotion, requiredItemForm, "");
    }

    public static boolean matchesIds(String actualPotion, String actualItemForm, String requiredPotion, String requiredItemForm, String requiredVariant) {
        // The item form is checked first and must be non-blank and exactly equal, so a splash
        // potion never satisfies a plain-potion requirement.
        if (requiredItemForm.isBlank() || !requiredItemForm.equals(actualItemForm)) {
            return false;
        }
        // For example, an actual id of minecraft:long_swiftness with variant long has the path
        // long_swiftness and matches. The long and strong cases test only the prefix of the actual
        // id, so requiredPotion plays no part in them, and any unknown variant string fails.
        return switch (requiredVariant) {
            case "" -> !requiredPotion.isBlank() && requiredPotion.equals(actualPotion);
            case "any" -> !actualPotion.isBlank();
            case "long" -> potionPath(actualPotion).startsWith("long_");
            case "strong" -> potionPath(actualPotion).startsWith("strong_");
            default -> false;
        };
    }

    /** Vanilla variant convention: prefixes are non-namespaced path prefixes of the base potion. */
    private static String potionPath(String potionId) {
        // Strips the namespace when there is one; a bare id is returned unchanged.
        int separator = potionId.indexOf(':');
        return separator >= 0 ? potionId.substring(separator + 1) : potionId;
    }

    public static Optional<String> potionId(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return Optional.empty();
        }
        // Empty when the contents hold no potion or the holder has no registry key.
        return contents.potion()
                .flatMap(holder -> holder.unwrapKey())
                .map(key -> key.identifier().toString());
    }

    /**
     * The three potion items map to fixed ids, and any other item falls back to its registry key.
     */
    public static String itemForm(ItemStack stack) {
        if (stack.is(Items.POTION)) {
            return "minecraft:potion";
        }
        if (stack.is(Items.SPLASH_POTION)) {
            return "minecraft:splash_potion";
        }
        if (stack.is(Items.LINGERING_POTION)) {
            return "minecraft:lingering_potion";
        }
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
