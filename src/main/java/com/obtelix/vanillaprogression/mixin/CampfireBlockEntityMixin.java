/*
 * Credits CAMPFIRE_COOK to whoever placed each food item on a campfire. The HEAD hook on placeFood
 * notes which slots are empty, and its RETURN hook, on success by a server player, marks the first
 * newly filled slot as that player's through ProgressionManager.markMachineSlot. The HEAD hook on
 * cookTick finds slots that finish this tick and looks up their campfire recipe result. It records
 * that result for each online player in the same dimension who owns that slot at this position,
 * then clears the mark.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CampfireBlockEntity.class)
public abstract class CampfireBlockEntityMixin {
    @Shadow
    @Final
    private NonNullList<ItemStack> items;
    @Shadow
    @Final
    private int[] cookingProgress;
    @Shadow
    @Final
    private int[] cookingTime;
    /**
     * One flag per cooking slot, indexed the same way as items, recording whether the slot was
     * empty just before the current placeFood call.
     */
    @Unique
    private boolean[] vanillaprogression$emptyBeforePlacement = new boolean[4];

    @Inject(method = "placeFood", at = @At("HEAD"))
    private void vanillaprogression$captureEmptyCookingSlots(ServerLevel level, LivingEntity owner, ItemStack food,
                                                             CallbackInfoReturnable<Boolean> callback) {
        // Every slot is refreshed on each call, so flags from an earlier placement never carry
        // over.
        for (int slot = 0; slot < this.items.size(); slot++) {
            vanillaprogression$emptyBeforePlacement[slot] = this.items.get(slot).isEmpty();
        }
    }

    @Inject(method = "placeFood", at = @At("RETURN"))
    private void vanillaprogression$rememberCookingOwner(ServerLevel level, LivingEntity owner, ItemStack food,
                                                         CallbackInfoReturnable<Boolean> callback) {
        // A null return counts as failure, and food placed by anything other than a server player
        // is not tracked.
        if (!Boolean.TRUE.equals(callback.getReturnValue()) || !(owner instanceof ServerPlayer player)) {
            return;
        }

        // The first slot that was empty before and is filled now is the one this placement used.
        CampfireBlockEntity campfire = (CampfireBlockEntity) (Object) this;
        for (int slot = 0; slot < this.items.size(); slot++) {
            if (vanillaprogression$emptyBeforePlacement[slot] && !this.items.get(slot).isEmpty()) {
                // The "campfire" key, the position and the slot together form the mark that
                // cookTick looks up with the same key.
                ProgressionManager.markMachineSlot(player, "campfire", campfire.getBlockPos(), slot);
                return;
            }
        }
    }

    /**
     * Runs at HEAD, before vanilla advances the progress and replaces the finished item, so the
     * raw input is still in its slot.
     */
    @Inject(method = "cookTick", at = @At("HEAD"))
    private static void vanillaprogression$recordFinishedCooking(ServerLevel level, BlockPos position, BlockState state,
                                                                 CampfireBlockEntity campfire,
                                                                 RecipeManager.CachedCheck<SingleRecipeInput, CampfireCookingRecipe> recipes,
                                                                 CallbackInfo callback) {
        CampfireBlockEntityMixin tracking = (CampfireBlockEntityMixin) (Object) campfire;
        for (int slot = 0; slot < tracking.items.size(); slot++) {
            ItemStack input = tracking.items.get(slot);
            // A completion is the tick on which the progress reaches the cooking time.
            if (input.isEmpty() || tracking.cookingProgress[slot] + 1 < tracking.cookingTime[slot]) {
                continue;
            }
            // Reaching this point means, for example, a progress of 599 with a cooking time of
            // 600, since 599 + 1 is not below 600. A progress of 598 was skipped.
            SingleRecipeInput recipeInput = new SingleRecipeInput(input);
            Optional<RecipeHolder<CampfireCookingRecipe>> recipe = recipes.getRecipeFor(recipeInput, level);
            // Items with no matching campfire recipe are not credited.
            if (recipe.isEmpty()) {
                continue;
            }

            ItemStack result = recipe.get().value().assemble(recipeInput).copy();
            if (result.isEmpty()) {
                continue;
            }

            // Credit only the player who placed the food in this slot.
            for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
                // Only players currently in the campfire's dimension are checked, so a mark at the
                // same coordinates cannot match a player who is elsewhere.
                if (player.level().dimension().equals(level.dimension())
                        && ProgressionManager.ownsMachineSlot(player, "campfire", position, slot)) {
                    ProgressionManager.recordItem(player, ObjectiveType.CAMPFIRE_COOK, result, result.getCount());
                    // Clearing the mark means this placement is credited once, and a later item in
                    // the slot is not credited to this player unless they place it.
                    ProgressionManager.clearMachineSlot(player, "campfire", position, slot);
                }
            }
        }
    }
}
