// Stand-in for Minecraft's BeaconBlockEntity: counts the pyramid levels under the beacon every tick.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BeaconBlockEntity extends BlockEntity {
    private int levels;

    public BeaconBlockEntity(BlockPos pos) {
        super(pos);
    }

    /** A level counts when every block of that layer (3 by 3, 5 by 5, ...) is an iron block. */
    public static void tick(Level level, BlockPos pos, BlockState state, BeaconBlockEntity beacon) {
        int layers = 0;
        for (int layer = 1; layer <= 4; layer++) {
            boolean full = true;
            for (BlockPos part : BlockPos.betweenClosed(pos.offset(-layer, -layer, -layer), pos.offset(layer, -layer, layer))) {
                if (!level.getBlockState(part).is(Blocks.IRON_BLOCK)) {
                    full = false;
                    break;
                }
            }
            if (!full) break;
            layers = layer;
        }
        beacon.levels = layers;
    }
}
