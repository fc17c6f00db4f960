// Stand-in for Minecraft's DispenserBlockEntity: the nine slots of a dispenser.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public class DispenserBlockEntity extends BaseContainerBlockEntity {
    public DispenserBlockEntity(BlockPos pos) {
        super(pos, 9);
    }

    /** A random non-empty slot, or -1. */
    public int getRandomSlot(RandomSource random) {
        int chosen = -1;
        int seen = 0;
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty() && random.nextInt(++seen) == 0) chosen = slot;
        }
        return chosen;
    }
}
