// Stand-in for Minecraft's PotionContents: the potion a stack holds.
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion) {
    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        // Minecraft's version also adds custom effects, which this record lacks.
        return potion.map(holder -> holder.value().getEffects()).orElse(List.of());
    }
}
