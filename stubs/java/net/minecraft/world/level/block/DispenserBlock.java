// Stand-in for Minecraft's DispenserBlock: fires one item of a random non-empty slot, dropping it in front.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlock extends BaseEntityBlock {
    public DispenserBlock() {
        super(DispenserBlockEntity::new);
    }

    /** The default behaviour: the item is dropped above the dispenser. */
    private static final DispenseItemBehavior DROP = (level, pos, stack) -> {
        Block.popResource(level, pos.above(), stack.copyWithCount(1));
        stack.shrink(1);
        return stack;
    };

    public void dispenseFrom(ServerLevel level, BlockState state, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof DispenserBlockEntity dispenser)) return;
        int slot = dispenser.getRandomSlot(level.getRandom());
        if (slot < 0) return;
        ItemStack stack = dispenser.getItem(slot);
        dispenser.setItem(slot, getDispenseMethod(level, stack).dispense(level, pos, stack));
    }

    public DispenseItemBehavior getDispenseMethod(Level level, ItemStack stack) {
        return DROP;
    }
}
