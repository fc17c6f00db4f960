/*
 * Credits BREW_MODIFIER objectives to a brewing stand's owner when redstone, glowstone dust or
 * gunpowder really changes its potions. The HEAD hook on doBrew snapshots the three potion slots,
 * the ingredient and the owner onto a per-thread stack, and the RETURN hook pops that snapshot and
 * compares each slot before and after. A changed slot counts only if isSuccessfulModifier sees a
 * longer duration, a higher amplifier, or a potion turned splash with the same potion id. Counts
 * are summed per modifier id and recorded once for each id, and any changed slot triggers an
 * inventory scan.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.VanillaProgression;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.BrewingOutcomeRules;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;
import com.obtelix.vanillaprogression.tracking.MachineOwnership;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BrewingStandBlockEntity.class)
public abstract class BrewingStandBlockEntityMixin {
    /**
     * Each thread has its own stack, and last-in-first-out order pairs each RETURN with its own
     * HEAD.
     */
    @Unique
    private static final ThreadLocal<Deque<BrewContext>> VANILLAPROGRESSION$BREWS =
            ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "doBrew", at = @At("HEAD"))
    private static void vanillaprogression$captureBrew(Level level, BlockPos position, NonNullList<ItemStack> items,
                                                       CallbackInfo callback) {
        // Slots 0-2 hold the potions, slot 3 the ingredient.
        List<ItemStack> before = new ArrayList<>(3);
        // Copies are taken so that changes made to the live stacks during the brew cannot alter
        // the before snapshot.
        for (int slot = 0; slot < 3; slot++) {
            before.add(items.get(slot).copy());
        }

        // The owner is null when no brewing stand is at the position or it has no recorded owner;
        // the RETURN hook then skips crediting.
        ServerPlayer owner = level.getBlockEntity(position) instanceof BrewingStandBlockEntity brewingStand
                ? MachineOwnership.owner(brewingStand) : null;
        // The ingredient is copied as well, because the brew uses it up and slot 3 no longer shows
        // what was used.
        VANILLAPROGRESSION$BREWS.get().push(new BrewContext(List.copyOf(before), items.get(3).copy(), owner));
    }

    @Inject(method = "doBrew", at = @At("RETURN"))
    private static void vanillaprogression$recordCompletedBrew(Level level, BlockPos position,
                                                               NonNullList<ItemStack> items, CallbackInfo callback) {
        Deque<BrewContext> contexts = VANILLAPROGRESSION$BREWS.get();
        // The snapshot is popped before any early return, so the stack stays balanced even when
        // nothing is credited.
        BrewContext context = contexts.poll();
        if (contexts.isEmpty()) {
            VANILLAPROGRESSION$BREWS.remove();
        }
        if (!(level instanceof ServerLevel) || context == null || context.owner() == null) {
            return;
        }

        boolean changedAny = false;
        Map<String, Long> modifiers = new LinkedHashMap<>();
        for (int slot = 0; slot < 3; slot++) {
            ItemStack before = context.before().get(slot);
            ItemStack after = items.get(slot);
            // Slots that are unchanged or now empty are skipped; an empty potion slot stays empty
            // and matches itself.
            if (ItemStack.matches(before, after) || after.isEmpty()) {
                continue;
            }

            changedAny = true;
            if (isSuccessfulModifier(context.ingredient(), before, after)) {
                // Only redstone, glowstone dust or gunpowder can reach this point, because
                // isSuccessfulModifier returns false for any other ingredient.
                String modifier = context.ingredient().is(Items.REDSTONE) ? "minecraft:redstone"
                        : context.ingredient().is(Items.GLOWSTONE_DUST) ? "minecraft:glowstone"
                        : "minecraft:gunpowder";
                // For example, three slots each holding one potion and changed by redstone add up
                // to 3 under "minecraft:redstone".
                modifiers.merge(modifier, (long) after.getCount(), Long::sum);
            }
        }

        // Each modifier id is recorded once with its summed amount. The LinkedHashMap keeps the
        // order of first appearance for the debug log.
        modifiers.forEach((id, amount) -> ProgressionManager.record(context.owner(),
                ObjectiveType.BREW_MODIFIER, id, amount));
        if (!modifiers.isEmpty()) {
            VanillaProgression.LOGGER.debug("Brewing stand at {} credited modifier output(s) {} to {}",
                    position, modifiers, context.owner().getScoreboardName());
        }
        // A scan is requested for any changed slot, even when no modifier was credited, as in
        // brewing a base potion.
        if (changedAny) {
            InventoryScanScheduler.requestScan(context.owner());
        }
    }

    @Unique
    private static Optional<String> potionId(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return Optional.empty();
        }

        return contents.potion()
                .flatMap(Holder::unwrapKey)
                .map(key -> key.identifier().toString());
    }

    @Unique
    private static boolean isSuccessfulModifier(ItemStack ingredient, ItemStack before, ItemStack after) {
        if (ingredient.is(Items.GUNPOWDER)) {
            // Gunpowder counts when a plain potion became a splash potion, decided from three
            // flags that include whether the potion id is unchanged.
            return BrewingOutcomeRules.convertedToSplash(before.is(Items.POTION), after.is(Items.SPLASH_POTION),
                    potionId(before).equals(potionId(after)));
        }

        // Any other ingredient never counts as a modifier.
        if (!ingredient.is(Items.REDSTONE) && !ingredient.is(Items.GLOWSTONE_DUST)) {
            return false;
        }

        PotionContents beforeContents = before.get(DataComponents.POTION_CONTENTS);
        PotionContents afterContents = after.get(DataComponents.POTION_CONTENTS);
        if (beforeContents == null || afterContents == null) {
            return false;
        }

        List<MobEffectInstance> beforeEffects = effects(beforeContents);
        List<MobEffectInstance> afterEffects = effects(afterContents);
        // Every pair of effects with the same effect type is compared, and the first increase
        // returns true. For example, redstone on Swiftness asks durationIncreased(3600, 9600).
        for (MobEffectInstance result : afterEffects) {
            for (MobEffectInstance original : beforeEffects) {
                if (!result.getEffect().equals(original.getEffect())) {
                    continue;
                }
                if (ingredient.is(Items.REDSTONE) && BrewingOutcomeRules.durationIncreased(original.getDuration(),
                        result.getDuration())) {
                    return true;
                }
                if (ingredient.is(Items.GLOWSTONE_DUST) && BrewingOutcomeRules.amplifierIncreased(original.getAmplifier(),
                        result.getAmplifier())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Unique
    private static List<MobEffectInstance> effects(PotionContents contents) {
        List<MobEffectInstance> result = new ArrayList<>();
        // getAllEffects yields an Iterable, which is copied into a list so that the nested loop
        // can walk it again for every outer effect.
        contents.getAllEffects().forEach(result::add);
        return result;
    }

    @Unique
    private record BrewContext(List<ItemStack> before, ItemStack ingredient, ServerPlayer owner) {
    }
}
