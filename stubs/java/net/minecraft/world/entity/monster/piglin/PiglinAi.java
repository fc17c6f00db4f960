// Stand-in for Minecraft's PiglinAi: a piglin takes gold, from a hand or the ground, and barters it away.
package net.minecraft.world.entity.monster.piglin;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class PiglinAi {
    private PiglinAi() {
    }

    /** A player hands the piglin a gold ingot. */
    public static InteractionResult mobInteract(ServerLevel level, Piglin piglin, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(Items.GOLD_INGOT) || !piglin.getOffhandItem().isEmpty()) return InteractionResult.PASS;
        piglin.setItemSlot(EquipmentSlot.OFFHAND, stack.copyWithCount(1));
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** The piglin picks up a gold ingot lying on the ground. */
    public static void pickUpItem(ServerLevel level, Piglin piglin, ItemEntity itemEntity) {
        ItemStack stack = itemEntity.getItem();
        if (!stack.is(Items.GOLD_INGOT) || !piglin.getOffhandItem().isEmpty()) return;
        piglin.setItemSlot(EquipmentSlot.OFFHAND, stack.copyWithCount(1));
        stack.shrink(1);
        if (stack.isEmpty()) itemEntity.discard();
    }

    /** What the piglin gives for the gold; the stand-in's loot table is a stack of gravel-free obsidian. */
    private static List<ItemStack> getBarterResponseItems(Piglin piglin) {
        return List.of(new ItemStack(Items.OBSIDIAN));
    }

    /** The piglin finished looking at its gold: the gold goes, the loot is thrown out. */
    public static void stopHoldingOffHandItem(ServerLevel level, Piglin piglin) {
        if (!piglin.getOffhandItem().is(Items.GOLD_INGOT)) return;
        piglin.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        for (ItemStack loot : getBarterResponseItems(piglin)) {
            level.addFreshEntity(new ItemEntity(level, piglin.getX(), piglin.getY() + 1, piglin.getZ(), loot));
        }
    }
}
