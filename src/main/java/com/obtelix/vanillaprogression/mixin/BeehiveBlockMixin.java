/*
 * Credits a HARVEST_HIVE objective when a player empties a full beehive with shears or a glass
 * bottle. The HEAD hook on useItemOn pushes a snapshot of the player, the hive's honey level and
 * the held item onto a per-thread stack, and the RETURN hook pops it again, so nested calls each
 * pair with their own snapshot. A harvest counts only if the call consumed the action and the
 * block afterwards has a lower honey level than the one captured. Each counted harvest also
 * requests an inventory scan.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BeehiveBlock.class)
public abstract class BeehiveBlockMixin {
    /**
     * Each thread has its own stack, so uses running on different threads never pop each other's
     * snapshots.
     */
    @Unique
    private static final ThreadLocal<Deque<HiveContext>> VANILLAPROGRESSION$HIVES =
            ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "useItemOn", at = @At("HEAD"))
    private void vanillaprogression$captureHoneyLevel(ItemStack stack, BlockState state, Level level, BlockPos position,
                                                      Player player, InteractionHand hand, BlockHitResult hit,
                                                      CallbackInfoReturnable<InteractionResult> callback) {
        // The snapshot is taken before vanilla code runs, because useItemOn can lower the honey
        // level and change or use up the held stack.
        VANILLAPROGRESSION$HIVES.get().push(new HiveContext(player.getUUID(),
                state.getValue(BeehiveBlock.HONEY_LEVEL), stack.is(Items.SHEARS), stack.is(Items.GLASS_BOTTLE)));
    }

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void vanillaprogression$recordHiveHarvest(ItemStack stack, BlockState state, Level level, BlockPos position,
                                                      Player player, InteractionHand hand, BlockHitResult hit,
                                                      CallbackInfoReturnable<InteractionResult> callback) {
        Deque<HiveContext> contexts = VANILLAPROGRESSION$HIVES.get();
        // Removes the most recent push, which belongs to this call; it is null if nothing was
        // pushed.
        HiveContext context = contexts.poll();
        // Once the stack is drained, the thread-local is dropped so an idle thread holds no deque;
        // the next get() builds a fresh one.
        if (contexts.isEmpty()) {
            VANILLAPROGRESSION$HIVES.remove();
        }

        // Only a use on a full hive that actually lowered its honey level counts as a harvest.
        if (context == null || !context.player().equals(player.getUUID()) || context.honeyLevel() < 5
                || !(player instanceof ServerPlayer serverPlayer) || !callback.getReturnValue().consumesAction()) {
            return;
        }
        // The block is read again after the use. For example, a level of 5 captured and 0 now
        // counts, while 5 now does not; a block without the property no longer counts at all.
        BlockState after = level.getBlockState(position);
        if (!after.hasProperty(BeehiveBlock.HONEY_LEVEL)
                || after.getValue(BeehiveBlock.HONEY_LEVEL) >= context.honeyLevel()) {
            return;
        }

        // Shears credit honeycomb and a bottle credits a honey bottle. Any other item that lowered
        // the level records nothing but still triggers the scan.
        if (context.shears()) {
            ProgressionManager.record(serverPlayer, ObjectiveType.HARVEST_HIVE,
                    "minecraft:honeycomb", 1);
        } else if (context.bottle()) {
            ProgressionManager.record(serverPlayer, ObjectiveType.HARVEST_HIVE,
                    "minecraft:honey_bottle", 1);
        }
        InventoryScanScheduler.requestScan(serverPlayer);
    }

    @Unique
    private record HiveContext(UUID player, int honeyLevel, boolean shears, boolean bottle) {
    }
}
