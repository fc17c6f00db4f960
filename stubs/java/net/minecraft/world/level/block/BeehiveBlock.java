// Stand-in for Minecraft's BeehiveBlock: honey level 0 to 5; shears or a bottle on a full hive empty it.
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

public class BeehiveBlock extends Block {
    public static final IntegerProperty HONEY_LEVEL = IntegerProperty.create("honey_level", 0, 5);

    public BeehiveBlock() {
        super(HONEY_LEVEL);
    }

    @Override
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (state.getValue(HONEY_LEVEL) < 5 || !stack.is(Items.SHEARS) && !stack.is(Items.GLASS_BOTTLE)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        // Only resets the level and uses up the bottle; Minecraft also drops honeycomb or gives a
        // honey bottle, and damages the shears.
        level.setBlockAndUpdate(pos, state.setValue(HONEY_LEVEL, 0));
        if (stack.is(Items.GLASS_BOTTLE)) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
