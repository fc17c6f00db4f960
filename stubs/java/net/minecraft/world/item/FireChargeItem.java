// Stand-in for Minecraft's FireChargeItem: lights a portal on obsidian (the stand-in's frame is the obsidian block alone), used up.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

public class FireChargeItem extends Item {
    public FireChargeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPos above = context.getClickedPos().above();
        if (!context.getLevel().getBlockState(context.getClickedPos()).is(Blocks.OBSIDIAN)
                || !context.getLevel().getBlockState(above).isAir()) {
            return InteractionResult.FAIL;
        }
        context.getLevel().setBlockAndUpdate(above, Blocks.NETHER_PORTAL.defaultBlockState());
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
