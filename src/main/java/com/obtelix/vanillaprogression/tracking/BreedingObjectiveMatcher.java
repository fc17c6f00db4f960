/*
 * Decides whether a breed objective applies to a newborn entity type. Only BREED_ENTITY and
 * BREED_ANIMAL objectives can match. A blank target or blank tag acts as a wildcard, and when both
 * are set the type must have that id and belong to that tag.
 */
package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.progression.definition.ObjectiveDefinition;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** Matches a breeding objective against the born entity type by id and optional tag. */
public final class BreedingObjectiveMatcher {
    private BreedingObjectiveMatcher() {}

    public static boolean matches(ObjectiveDefinition objective, EntityType<?> babyType) {
        if (objective.type() != ObjectiveType.BREED_ENTITY && objective.type() != ObjectiveType.BREED_ANIMAL) return false;
        String babyId = BuiltInRegistries.ENTITY_TYPE.getKey(babyType).toString();
        // The target is compared with the full namespaced id string, so a bare path never matches.
        if (!objective.target().isBlank() && !objective.target().equals(babyId)) return false;
        if (objective.tag().isBlank()) return true;
        Identifier id = Identifier.tryParse(objective.tag());
        // A tag string that fails to parse rejects the objective rather than acting as a wildcard.
        return id != null && BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(babyType)
            .is(TagKey.create(Registries.ENTITY_TYPE, id));
    }
}
