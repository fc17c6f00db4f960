/*
 * Links dispenser firing to the dispenser's owning player. At the start of dispenseFrom, the
 * position and a copy of every slot are pushed onto per-thread stacks. getDispenseMethod is not
 * given a position, so it peeks the top one to find the dispenser; if the owner may not use the
 * item, it swaps in a do-nothing behaviour. When dispenseFrom returns, both stacks are popped, and
 * if any slot differs from the copy the owner is credited with one dispense.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.enforcement.RestrictionResolver;
import com.obtelix.vanillaprogression.enforcement.RestrictionResult;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.MachineOwnership;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DispenserBlock.class)
public abstract class DispenserBlockMixin {
    // Per-thread stacks so nested dispenses keep their own inventory snapshot and position.
    @Unique
    private static final ThreadLocal<Deque<List<ItemStack>>> VANILLAPROGRESSION$DISPENSES =
            ThreadLocal.withInitial(ArrayDeque::new);

    @Unique
    private static final ThreadLocal<Deque<BlockPos>> VANILLAPROGRESSION$POSITIONS =
            ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "dispenseFrom", at = @At("HEAD"))
    private void vanillaprogression$captureDispenserInventory(
            ServerLevel level,
            BlockState state,
            BlockPos position,
            CallbackInfo callback
    ) {
        // immutable() copies the position, so the stacked value cannot change if the caller reuses
        // a mutable position.
        VANILLAPROGRESSION$POSITIONS.get().push(position.immutable());
        if (level.getBlockEntity(position) instanceof DispenserBlockEntity dispenser) {
            // Each stack is copied because vanilla shrinks or replaces the live stacks; without
            // copies the snapshot would change along with the inventory.
            List<ItemStack> snapshot = new ArrayList<>(dispenser.getContainerSize());
            for (int slot = 0; slot < dispenser.getContainerSize(); slot++) {
                snapshot.add(dispenser.getItem(slot).copy());
            }
            VANILLAPROGRESSION$DISPENSES.get().push(List.copyOf(snapshot));
        } else {
            // An empty snapshot keeps both stacks the same depth, so every RETURN still pops one
            // entry from each. Its size of 0 then fails the size check there.
            VANILLAPROGRESSION$DISPENSES.get().push(List.of());
        }
    }

    @Inject(method = "getDispenseMethod", at = @At("HEAD"), cancellable = true)
    private void vanillaprogression$blockLockedAutomation(
            Level level,
            ItemStack stack,
            CallbackInfoReturnable<DispenseItemBehavior> callback
    ) {
        // peek is null outside dispenseFrom, so calls made from elsewhere pass through unchanged.
        BlockPos position = VANILLAPROGRESSION$POSITIONS.get().peek();
        if (!(level instanceof ServerLevel serverLevel) || position == null
                || !(serverLevel.getBlockEntity(position) instanceof DispenserBlockEntity dispenser)) {
            return;
        }
        ServerPlayer owner = MachineOwnership.owner(dispenser);
        if (owner == null) {
            return;
        }
        // The owner's own item-use restriction applies to the machine. When it denies, the owner
        // is told why and the behaviour becomes NOOP in place of the item's vanilla one.
        RestrictionResult restriction = RestrictionResolver.itemUse(owner, stack);
        if (!restriction.allowed()) {
            RestrictionResolver.explain(owner, restriction);
            callback.setReturnValue(DispenseItemBehavior.NOOP);
        }
    }

    @Inject(method = "dispenseFrom", at = @At("RETURN"))
    private void vanillaprogression$recordSuccessfulDispense(
            ServerLevel level,
            BlockState state,
            BlockPos position,
            CallbackInfo callback
    ) {
        Deque<List<ItemStack>> snapshots = VANILLAPROGRESSION$DISPENSES.get();
        // Both stacks are popped before any early return, which keeps them paired with the HEAD
        // pushes. remove() drops the thread's deques once they are empty.
        List<ItemStack> before = snapshots.poll();
        Deque<BlockPos> positions = VANILLAPROGRESSION$POSITIONS.get();
        positions.poll();
        if (snapshots.isEmpty()) {
            VANILLAPROGRESSION$DISPENSES.remove();
        }
        if (positions.isEmpty()) {
            VANILLAPROGRESSION$POSITIONS.remove();
        }
        if (!(level.getBlockEntity(position) instanceof DispenserBlockEntity dispenser)
                || before == null || before.size() != dispenser.getContainerSize()) {
            return;
        }

        boolean changed = false;
        // ItemStack.matches compares item, count and components. A slot going from 5 arrows to 4
        // counts as a change, and one changed slot is enough.
        for (int slot = 0; slot < dispenser.getContainerSize(); slot++) {
            if (!ItemStack.matches(before.get(slot), dispenser.getItem(slot))) {
                changed = true;
                break;
            }
        }
        if (!changed) {
            return;
        }

        ServerPlayer player = MachineOwnership.owner(dispenser);
        if (player != null) {
            ProgressionManager.record(player, ObjectiveType.DISPENSER_DISPENSE, "", 1);
        }
    }
}
