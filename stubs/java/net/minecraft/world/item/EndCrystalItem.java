// Stand-in for Minecraft's EndCrystalItem: places an end crystal on obsidian.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

public class EndCrystalItem extends Item {
    public EndCrystalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPos pos = context.getClickedPos();
        // Minecraft also accepts bedrock and needs empty space above; this checks obsidian only.
        if (!context.getLevel().getBlockState(pos).is(Blocks.OBSIDIAN)) return InteractionResult.FAIL;
        EndCrystal crystal = new EndCrystal(context.getLevel());
        crystal.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        context.getLevel().addFreshEntity(crystal);
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
