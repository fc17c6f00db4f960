// Stand-in for Minecraft's AbstractBoat: a boat.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractBoat extends Entity {
    public AbstractBoat(Level level) {
        // Always an oak boat here.
        super(EntityType.OAK_BOAT, level);
    }
}
