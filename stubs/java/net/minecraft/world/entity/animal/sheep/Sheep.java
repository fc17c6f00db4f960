// Stand-in for Minecraft's Sheep: shears take its wool off; it grows back when it eats grass.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Sheep extends Animal {
    private boolean sheared;

    public Sheep(Level level) {
        super(EntityType.SHEEP, level);
    }

    public boolean isSheared() {
        return sheared;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!player.getItemInHand(hand).is(Items.SHEARS)) return super.mobInteract(player, hand);
        if (sheared || isBaby()) return InteractionResult.PASS;
        sheared = true;
        // Drops one white wool; Minecraft drops one to three of the sheep's color and wears the
        // shears.
        Block.popResource(level(), blockPosition(), new ItemStack(Items.WHITE_WOOL));
        return InteractionResult.SUCCESS;
    }
}
