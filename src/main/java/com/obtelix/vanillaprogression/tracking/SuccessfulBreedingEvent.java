/*
 * Records one successful breeding by a player: both parent types, the baby's type and UUID, the
 * level, and the game time.
 */
package com.obtelix.vanillaprogression.tracking;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

public record SuccessfulBreedingEvent(
    ServerPlayer player,
    EntityType<?> firstParentType,
    EntityType<?> secondParentType,
    EntityType<?> babyType,
    ServerLevel level,
    long gameTime,
    UUID babyUuid) {}
