// Stand-in for Minecraft's ObserverBlock: ticks once after it saw a change, sending a pulse.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class ObserverBlock extends Block {
    /** The scheduled tick in which the observer pulses; the stand-in has no redstone to power. */
    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }
}
