// Stand-in for Minecraft's Potions: a few built-in potions.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;

public final class Potions {
    public static final Holder<Potion> SWIFTNESS = register("swiftness", new Potion(new MobEffectInstance("minecraft:speed", 3600, 0)));
    public static final Holder<Potion> LONG_SWIFTNESS = register("long_swiftness", new Potion(new MobEffectInstance("minecraft:speed", 9600, 0)));

    private Potions() {
    }

    private static Holder<Potion> register(String name, Potion potion) {
        return BuiltInRegistries.POTION.wrapAsHolder(Registry.register(BuiltInRegistries.POTION, name, potion));
    }

    public static void bootstrap() {
    }
}
