/*
 * Tracks two animal events for progression. At the start of spawnChildFromBreeding it captures the
 * love-cause player of this animal, or of the partner when this one has none. Right after the baby
 * is added to the level, it hands a SuccessfulBreedingEvent to BreedingTracking, and it clears the
 * captured player when the method returns. Separately, it compares an animal's age before and
 * after mobInteract to credit FEED_BABY_ANIMAL when a baby grew older and the interaction consumed
 * the action.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.BreedingTracking;
import com.obtelix.vanillaprogression.tracking.SuccessfulBreedingEvent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(Animal.class)
public abstract class AnimalMixin {

    /**
     * Age captured at the start of mobInteract; it is compared with the age at return.
     */
    @Unique
    private int vanillaprogression$ageBeforeFeeding;

    /**
     * Set only for the span of one spawnChildFromBreeding call, then cleared, so the animal does
     * not keep holding a player reference.
     */
    @Unique
    private ServerPlayer vanillaprogression$breedingPlayer;

    @Inject(method = "spawnChildFromBreeding", at = @At("HEAD"))
    private void vanillaprogression$captureResponsibleBreeder(
            ServerLevel level,
            Animal partner,
            CallbackInfo callback
    ) {
        Animal animal = (Animal) (Object) this;
        vanillaprogression$breedingPlayer = animal.getLoveCause();

        if (vanillaprogression$breedingPlayer == null) {
            vanillaprogression$breedingPlayer = partner.getLoveCause();
        }
    }

    /**
     * CAPTURE_FAILHARD makes the injection fail outright rather than skip silently if the baby
     * local cannot be captured at this call.
     */
    @Inject(
            method = "spawnChildFromBreeding",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;addFreshEntityWithPassengers(Lnet/minecraft/world/entity/Entity;)V",
                    shift = At.Shift.AFTER
            ),
            locals = LocalCapture.CAPTURE_FAILHARD
    )
    private void vanillaprogression$recordSuccessfulBreeding(
            ServerLevel level,
            Animal partner,
            CallbackInfo callback,
            AgeableMob baby
    ) {
        Animal animal = (Animal) (Object) this;

        // No event is recorded when neither parent has a love cause.
        if (vanillaprogression$breedingPlayer != null) {
            BreedingTracking.record(new SuccessfulBreedingEvent(
                    vanillaprogression$breedingPlayer,
                    animal.getType(),
                    partner.getType(),
                    baby.getType(),
                    level,
                    level.getGameTime(),
                    baby.getUUID()
            ));
        }
    }

    @Inject(method = "spawnChildFromBreeding", at = @At("RETURN"))
    private void vanillaprogression$clearResponsibleBreeder(
            ServerLevel level,
            Animal partner,
            CallbackInfo callback
    ) {
        // Clearing at RETURN also covers calls that ended before a baby was added.
        vanillaprogression$breedingPlayer = null;
    }

    @Inject(method = "mobInteract", at = @At("HEAD"))
    private void vanillaprogression$captureAgeBeforeFeeding(
            Player player,
            InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        vanillaprogression$ageBeforeFeeding = ((Animal) (Object) this).getAge();
    }

    @Inject(method = "mobInteract", at = @At("RETURN"))
    private void vanillaprogression$recordBabyGrowthFeeding(
            Player player,
            InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        Animal animal = (Animal) (Object) this;

        // A negative age marks a baby. Example: age -24000 before and -21600 after, with a
        // consuming result, records one FEED_BABY_ANIMAL. An adult, or a baby whose age did not
        // rise, records nothing.
        if (player instanceof ServerPlayer serverPlayer
                && vanillaprogression$ageBeforeFeeding < 0
                && animal.getAge() > vanillaprogression$ageBeforeFeeding
                && callback.getReturnValue().consumesAction()) {
            ProgressionManager.record(
                    serverPlayer,
                    ObjectiveType.FEED_BABY_ANIMAL,
                    "",
                    1L);
        }
    }
}
