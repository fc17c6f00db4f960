// Stand-in for Minecraft's PistonBaseBlock: event 0 extends the piston, pushing the block in front up.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class PistonBaseBlock extends Block {
    /** Event 0 extends, event 1 retracts; true when the piston moved. */
    @Override
    public boolean triggerEvent(BlockState state, Level level, BlockPos pos, int eventId, int eventParam) {
        // This stub always pushes straight up, one block at most; Minecraft pushes along the
        // piston's facing, up to twelve blocks.
        BlockPos front = pos.above();
        if (eventId == 0) {
            BlockState pushed = level.getBlockState(front);
            if (!pushed.isAir()) {
                if (!level.getBlockState(front.above()).isAir()) return false;
                level.setBlockAndUpdate(front.above(), pushed);
            }
            level.setBlockAndUpdate(front, net.minecraft.world.level.block.Blocks.PISTON_HEAD.defaultBlockState());
            return true;
        }
        if (eventId == 1 && level.getBlockState(front).is(net.minecraft.world.level.block.Blocks.PISTON_HEAD)) {
            level.setBlockAndUpdate(front, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
            return true;
        }
        return false;
    }
}
