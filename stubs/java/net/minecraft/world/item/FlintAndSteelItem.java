// Stand-in for Minecraft's FlintAndSteelItem: lights a portal on obsidian (the stand-in's frame is the obsidian block alone).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPos above = context.getClickedPos().above();
        if (!context.getLevel().getBlockState(context.getClickedPos()).is(Blocks.OBSIDIAN)
                || !context.getLevel().getBlockState(above).isAir()) {
            return InteractionResult.FAIL;
        }
        // Unlike Minecraft, this costs no durability and lights no ordinary fire.
        context.getLevel().setBlockAndUpdate(above, Blocks.NETHER_PORTAL.defaultBlockState());
        return InteractionResult.SUCCESS;
    }
}
