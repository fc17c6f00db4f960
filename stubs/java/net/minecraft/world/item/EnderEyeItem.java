// Stand-in for Minecraft's EnderEyeItem: thrown towards a stronghold, or set into an end portal frame.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndPortalFrameBlock;
import net.minecraft.world.level.block.state.BlockState;

public class EnderEyeItem extends Item {
    public EnderEyeItem(Properties properties) {
        super(properties);
    }

    /** Throws the eye; strongholds are in the overworld only. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.dimension().equals(Level.OVERWORLD)) return InteractionResult.PASS;
        // No eye entity is thrown here; Minecraft spawns one flying towards the nearest
        // stronghold.
        if (!player.isCreative()) player.getItemInHand(hand).shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** Fills an empty frame; the frame that completes a ring of twelve eyed frames opens the portal inside it. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!state.is(Blocks.END_PORTAL_FRAME) || state.getValue(EndPortalFrameBlock.HAS_EYE)) return InteractionResult.PASS;
        level.setBlockAndUpdate(pos, state.setValue(EndPortalFrameBlock.HAS_EYE, true));
        context.getItemInHand().shrink(1);
        java.util.List<BlockPos> eyed = new java.util.ArrayList<>();
        // Minecraft matches the exact ring of frames; this only counts eyed frames within four
        // blocks and centres the portal on their average position.
        for (BlockPos scan : BlockPos.betweenClosed(pos.offset(-4, 0, -4), pos.offset(4, 0, 4))) {
            BlockState frame = level.getBlockState(scan);
            if (frame.is(Blocks.END_PORTAL_FRAME) && frame.getValue(EndPortalFrameBlock.HAS_EYE)) eyed.add(scan);
        }
        if (eyed.size() >= 12) {
            BlockPos center = new BlockPos(eyed.stream().mapToInt(BlockPos::getX).sum() / eyed.size(), pos.getY(),
                    eyed.stream().mapToInt(BlockPos::getZ).sum() / eyed.size());
            for (BlockPos inside : BlockPos.betweenClosed(center.offset(-1, 0, -1), center.offset(1, 0, 1))) {
                level.setBlockAndUpdate(inside, Blocks.END_PORTAL.defaultBlockState());
            }
        }
        return InteractionResult.SUCCESS;
    }
}
