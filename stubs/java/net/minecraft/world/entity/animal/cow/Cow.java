// Stand-in for Minecraft's Cow: an animal that gives milk.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(Level level) {
        super(EntityType.COW, level);
    }
}
