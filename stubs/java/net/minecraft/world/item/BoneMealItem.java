// Stand-in for Minecraft's BoneMealItem: grows a crop at the clicked block by one age step.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        if (!(state.getBlock() instanceof CropBlock crop) || crop.isMaxAge(state)) return InteractionResult.PASS;
        // Minecraft grows crops 2 to 5 ages at once; this adds exactly one.
        context.getLevel().setBlockAndUpdate(context.getClickedPos(), state.setValue(CropBlock.AGE, state.getValue(CropBlock.AGE) + 1));
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
