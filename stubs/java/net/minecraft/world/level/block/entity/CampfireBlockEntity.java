// Stand-in for Minecraft's CampfireBlockEntity: four cooking slots, each with its progress and time.
package net.minecraft.world.level.block.entity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class CampfireBlockEntity extends BlockEntity {
    private final NonNullList<ItemStack> items = NonNullList.withSize(4, ItemStack.EMPTY);
    private final int[] cookingProgress = new int[4];
    private final int[] cookingTime = new int[4];

    public CampfireBlockEntity(BlockPos pos) {
        super(pos);
    }

    /** Puts one item of raw food into the first free slot; false when full or not cookable. */
    public boolean placeFood(ServerLevel level, LivingEntity owner, ItemStack food) {
        if (CampfireCookingRecipe.QUICK_CHECK.getRecipeFor(new SingleRecipeInput(food), level).isEmpty()) return false;
        for (int slot = 0; slot < items.size(); slot++) {
            if (items.get(slot).isEmpty()) {
                items.set(slot, food.copyWithCount(1));
                // This stub gives every food the one fixed COOKING_TIME, while Minecraft takes
                // each slot's time from the recipe that matched.
                cookingTime[slot] = CampfireCookingRecipe.COOKING_TIME;
                cookingProgress[slot] = 0;
                food.shrink(1);
                return true;
            }
        }
        return false;
    }

    /** One tick of cooking; a finished item pops out on top of the campfire. */
    public static void cookTick(ServerLevel level, BlockPos pos, BlockState state, CampfireBlockEntity campfire,
            RecipeManager.CachedCheck<SingleRecipeInput, CampfireCookingRecipe> recipes) {
        for (int slot = 0; slot < campfire.items.size(); slot++) {
            ItemStack input = campfire.items.get(slot);
            if (input.isEmpty() || ++campfire.cookingProgress[slot] < campfire.cookingTime[slot]) continue;
            SingleRecipeInput recipeInput = new SingleRecipeInput(input);
            Optional<RecipeHolder<CampfireCookingRecipe>> recipe = recipes.getRecipeFor(recipeInput, level);
            // Here the result appears one block above and nothing drops without a recipe;
            // Minecraft drops it at the campfire's own position, or the raw item when no recipe
            // matches.
            recipe.ifPresent(found -> Block.popResource(level, pos.above(), found.value().assemble(recipeInput)));
            campfire.items.set(slot, ItemStack.EMPTY);
        }
    }
}
