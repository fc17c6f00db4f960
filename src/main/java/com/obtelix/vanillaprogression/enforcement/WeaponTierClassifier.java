/*
 * Finds which of a fixed set of weapon-tier item tags an item belongs to. It returns them sorted
 * by tag id, so the order of the result does not depend on Set.of's unspecified iteration order.
 */
package com.obtelix.vanillaprogression.enforcement;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** Lists the weapon-tier item tags and finds which of them an item belongs to. */
public final class WeaponTierClassifier {
    public static final Set<String> TIER_TAGS = Set.of(
            "vanillaprogression:wooden_weapons",
            "vanillaprogression:stone_weapons",
            "vanillaprogression:copper_weapons",
            "vanillaprogression:iron_weapons",
            "vanillaprogression:golden_weapons",
            "vanillaprogression:diamond_weapons",
            "vanillaprogression:netherite_weapons"
    );

    private WeaponTierClassifier() {}

    /**
     * An item in no tier gives an empty list, and an item in several tiers lists all of them.
     * Identifier.parse throws on a malformed id, so every entry in TIER_TAGS has to stay a valid
     * identifier.
     */
    public static List<String> matchingTiers(Item item) {
        return TIER_TAGS.stream()
                .filter(tag -> BuiltInRegistries.ITEM.wrapAsHolder(item)
                        .is(TagKey.create(Registries.ITEM, Identifier.parse(tag))))
                .sorted()
                .toList();
    }
}
