// Stand-in for Minecraft's Piglin: holds the gold it is given in its off hand while it considers the barter.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Piglin extends LivingEntity {
    public Piglin(Level level) {
        super(EntityType.PIGLIN, level);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }
}
