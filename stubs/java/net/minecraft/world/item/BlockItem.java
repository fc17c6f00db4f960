// Stand-in for Minecraft's BlockItem: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block at the clicked position when that place is empty, using up one item. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context.getLevel(), context.getPlayer(), context.getHand(), context.getClickedPos());
        // Unlike Minecraft, which places against the clicked face or replaces grass-like blocks,
        // this only fills the clicked block, and only when it is air.
        if (!context.getLevel().getBlockState(context.getClickedPos()).isAir() || !placeBlock(place, block.defaultBlockState())) {
            return InteractionResult.FAIL;
        }
        block.setPlacedBy(context.getLevel(), context.getClickedPos(), block.defaultBlockState(), context.getPlayer(), context.getItemInHand());
        if (!context.getPlayer().isCreative()) context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }

    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        return context.getLevel().setBlock(context.getClickedPos(), state, 11);
    }
}
