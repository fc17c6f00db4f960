// Stand-in for Minecraft's AbstractFurnaceBlockEntity: input, fuel and result slots of a furnace or smoker.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    public AbstractFurnaceBlockEntity(BlockPos pos) {
        super(pos, 3);
    }
}
