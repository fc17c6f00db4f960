// Stand-in for Minecraft's RecipeManager: only the cached recipe lookup campfires use.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;

public final class RecipeManager {
    private RecipeManager() {
    }

    /** Finds the recipe for an input. */
    @FunctionalInterface
    public interface CachedCheck<I, R> {
        Optional<RecipeHolder<R>> getRecipeFor(I input, ServerLevel level);
    }
}
