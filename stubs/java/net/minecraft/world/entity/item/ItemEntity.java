// Stand-in for Minecraft's ItemEntity: a stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private Entity owner;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    /** Who threw the stack, if anyone. */
    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** A player walks into the stack and picks up what fits. */
    public void playerTouch(Player player) {
        Item kind = item.getItem();
        int before = item.getCount();
        player.getInventory().add(item);
        if (item.getCount() < before && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.getStats().increment(Stats.ITEM_PICKED_UP, kind, before - item.getCount());
        }
        if (item.isEmpty()) discard();
    }
}
