// Stand-in for Minecraft's ComposterBlock: levels 0 to 8; compostable items raise it, at 8 bone meal comes out.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ComposterBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 8);

    public ComposterBlock() {
        super(LEVEL);
    }

    /** Seeds and wheat are compostable; each one raises the level by one, up to 7, then it ripens to 8. */
    @Override
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        int current = state.getValue(LEVEL);
        if (current >= 7 || !stack.is(Items.WHEAT_SEEDS) && !stack.is(Items.WHEAT)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        level.setBlockAndUpdate(pos, state.setValue(LEVEL, current + 1 == 7 ? 8 : current + 1));
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** A full composter gives bone meal and empties. */
    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (state.getValue(LEVEL) != 8) return InteractionResult.PASS;
        level.setBlockAndUpdate(pos, state.setValue(LEVEL, 0));
        Block.popResource(level, pos.above(), new ItemStack(Items.BONE_MEAL));
        return InteractionResult.SUCCESS;
    }
}
