// Stand-in for Minecraft's BaseEntityBlock: a block that keeps a block entity at its position, made by the level when the block is set.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BaseEntityBlock extends Block {
    private final Function<BlockPos, BlockEntity> factory;

    public BaseEntityBlock(Function<BlockPos, BlockEntity> factory) {
        this.factory = factory;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return factory.apply(pos);
    }
}
