// Stand-in for Minecraft's Strider: a rideable nether animal.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Strider extends Animal {
    public Strider(Level level) {
        super(EntityType.STRIDER, level);
    }
}
