// Stand-in for Minecraft's CampfireCookingRecipe: raw meat and fish cook into their cooked forms.
package net.minecraft.world.item.crafting;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record CampfireCookingRecipe(Item input, Item result) {
    public static final int COOKING_TIME = 600;
    /**
     * Only these five inputs cook in this stub; Minecraft's data-driven campfire recipes also cook
     * mutton, rabbit, potatoes and kelp.
     */
    private static final Map<Item, Item> COOKED = Map.of(Items.BEEF, Items.COOKED_BEEF, Items.PORKCHOP, Items.COOKED_PORKCHOP,
            Items.CHICKEN, Items.COOKED_CHICKEN, Items.COD, Items.COOKED_COD, Items.SALMON, Items.COOKED_SALMON);
    /** The campfire recipes, looked up by input item. */
    public static final RecipeManager.CachedCheck<SingleRecipeInput, CampfireCookingRecipe> QUICK_CHECK = (input, level) ->
            Optional.ofNullable(COOKED.get(input.item().getItem())).map(result -> {
                Identifier id = BuiltInRegistries.ITEM.getKey(result);
                return new RecipeHolder<>(Identifier.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_from_campfire_cooking"),
                        new CampfireCookingRecipe(input.item().getItem(), result));
            });

    public ItemStack assemble(SingleRecipeInput input) {
        return new ItemStack(result);
    }
}
