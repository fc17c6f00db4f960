// Stand-in for Minecraft's AbstractHorse: a horse that a player tames by riding it until it accepts them.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractHorse extends Animal {
    private Player owner;

    public AbstractHorse(Level level) {
        super(EntityType.HORSE, level);
    }

    /** Tames the horse for the player; false when it already has an owner. */
    public boolean tameWithName(Player player) {
        if (owner != null) return false;
        owner = player;
        return true;
    }
}
