// Stand-in for Minecraft's WitherSkullBlock: a skull placed on top of a soul sand T summons a wither.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class WitherSkullBlock extends Block {
    /** Three skulls in a row on a soul sand T; the stand-in takes the skull and the two blocks of soul sand below it. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (!level.getBlockState(pos.below()).is(Blocks.SOUL_SAND) || !level.getBlockState(pos.below().below()).is(Blocks.SOUL_SAND)) return;
        for (BlockPos part : new BlockPos[]{pos, pos.below(), pos.below().below()}) {
            level.setBlockAndUpdate(part, Blocks.AIR.defaultBlockState());
        }
        WitherBoss wither = new WitherBoss(level);
        wither.setPos(pos.getX() + 0.5, pos.getY() - 1.5, pos.getZ() + 0.5);
        level.addFreshEntity(wither);
    }
}
