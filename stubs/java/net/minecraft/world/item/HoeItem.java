// Stand-in for Minecraft's HoeItem: turns dirt or grass into farmland.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class HoeItem extends Item {
    public HoeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        // Minecraft also needs air above and costs durability; this checks and costs neither.
        if (!state.is(Blocks.DIRT) && !state.is(Blocks.GRASS_BLOCK)) return InteractionResult.PASS;
        context.getLevel().setBlockAndUpdate(context.getClickedPos(), Blocks.FARMLAND.defaultBlockState());
        return InteractionResult.SUCCESS;
    }
}
