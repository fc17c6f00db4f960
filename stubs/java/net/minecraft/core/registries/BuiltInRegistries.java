// Stand-in for Minecraft's BuiltInRegistries: only what this mod calls, with plain working bodies.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The registries. Touching this class first loads the built-in content classes (Blocks before
 * Items, since block items name their block), so every id they declare is registered before
 * anyone looks; the host touches it before any mod code runs.
 */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<Potion> POTION =
            new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("potion")));
    public static final Registry<SoundEvent> SOUND_EVENT =
            new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("sound_event")));

    static {
        Blocks.bootstrap();
        Items.bootstrap();
        EntityType.bootstrap();
        Potions.bootstrap();
        SoundEvents.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
