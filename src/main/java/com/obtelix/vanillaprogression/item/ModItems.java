package com.obtelix.vanillaprogression.item;

import com.obtelix.vanillaprogression.VanillaProgression;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class ModItems {
    public static final ProgressionBookItem PROGRESSION_BOOK = Registry.register(BuiltInRegistries.ITEM,
            VanillaProgression.id("progression_book"), new ProgressionBookItem(new Item.Properties()));

    private ModItems() {
    }

    /**
     * Left empty on purpose. Calling it loads the class, and that runs the registration above.
     */
    public static void initialize() {
    }
}
