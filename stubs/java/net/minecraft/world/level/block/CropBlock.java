// Stand-in for Minecraft's CropBlock: a crop with an age from 0 to 7.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

    public CropBlock() {
        super(AGE);
    }

    public boolean isMaxAge(BlockState state) {
        return state.getValue(AGE) >= AGE.max();
    }
}
