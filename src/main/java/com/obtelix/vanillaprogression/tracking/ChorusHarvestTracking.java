/*
 * Credits chorus fruit drops to the player who broke the plant. begin pushes a context onto a
 * per-thread stack before the break, and drops that arrive while it is on top are matched against
 * it. end moves the context to a per-player recent map, so drops from the cascade in later ticks
 * can still find it by nearest origin. clearStaleContext empties the thread stack and prunes
 * recent entries that have expired or whose player left or changed dimension.
 */
package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Credits chorus fruit to one player only when it forms a short, connected plant harvest. */
public final class ChorusHarvestTracking {
    /** Long enough for a chorus plant's fast recursive drop cascade, short enough to expire promptly. */
    private static final long CASCADE_WINDOW_TICKS = 40L;
    /**
     * Drops must fall within 64 blocks of the break origin, compared as a squared distance of
     * 4096.
     */
    private static final double MAX_DROP_DISTANCE_SQUARED = 64.0 * 64.0;
    /**
     * A stack per thread lets nested begin and end pairs credit drops to the innermost break.
     */
    private static final ThreadLocal<Deque<Context>> ACTIVE = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * One recent context per player: a newer break by the same player replaces the older one.
     */
    private static final Map<UUID, Context> RECENT = new ConcurrentHashMap<>();

    private ChorusHarvestTracking() {}

    public static void begin(ServerPlayer player, BlockPos origin) {
        ACTIVE.get().push(new Context(player, player.level().dimension(), origin.immutable(),
            player.level().getGameTime()));
    }

    public static void recordDrop(Level level, BlockPos position, ItemStack stack) {
        int amount = harvestedFruitCount(stack.getItem(), stack.getCount());
        if (amount == 0) return;
        long tick = level.getGameTime();
        Context context = ACTIVE.get().peek();
        // If there is no active context or it does not fit, the nearest recent context that fits
        // is used instead.
        if (!matches(context, level.dimension(), position, tick)) context = closestRecent(level.dimension(), position, tick);
        if (context == null) return;
        ProgressionManager.recordItem(context.player(), ObjectiveType.HARVEST_ITEM, stack, amount);
    }

    public static void end() {
        Deque<Context> stack = ACTIVE.get();
        Context recent = stack.poll();
        // A call to end with no active context does nothing.
        if (recent != null) RECENT.put(recent.player().getUUID(), recent);
        if (stack.isEmpty()) ACTIVE.remove();
    }

    public static void clearStaleContext() {
        ACTIVE.remove();
        RECENT.entrySet().removeIf(entry -> {
            Context context = entry.getValue();
            long age = context.player().level().getGameTime() - context.tick();
            return context.player().isRemoved() || !context.player().level().dimension().equals(context.dimension())
                || age < 0 || age > CASCADE_WINDOW_TICKS;
        });
    }

    private static Context closestRecent(ResourceKey<Level> dimension, BlockPos position, long tick) {
        Context best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Context candidate : RECENT.values()) {
            if (!matches(candidate, dimension, position, tick)) continue;
            double distance = candidate.origin().distSqr(position);
            // Strict less-than keeps the first candidate found when two origins are equally near.
            if (distance < bestDistance) { best = candidate; bestDistance = distance; }
        }
        return best;
    }

    private static boolean matches(Context context, ResourceKey<Level> dimension, BlockPos position, long tick) {
        return context != null && context.player().level().dimension().equals(dimension)
            && isWithinHarvestContext(context.tick(), context.dimension(), context.origin(), tick, dimension, position);
    }

    static boolean isWithinHarvestContext(long startTick, ResourceKey<Level> startDimension, BlockPos origin,
                                          long tick, ResourceKey<Level> dimension, BlockPos position) {
        // Example: a break at tick 1000 covers drops up to tick 1040 inclusive; a drop at 1041 is
        // outside the window.
        long age = tick - startTick;
        return age >= 0 && age <= CASCADE_WINDOW_TICKS && startDimension.equals(dimension)
            && origin.distSqr(position) <= MAX_DROP_DISTANCE_SQUARED;
    }

    static int harvestedFruitCount(Item item, int count) {
        // Non-fruit items and negative counts give 0, which makes recordDrop return without
        // crediting.
        return item == Items.CHORUS_FRUIT ? Math.max(0, count) : 0;
    }

    private record Context(ServerPlayer player, ResourceKey<Level> dimension,
                           BlockPos origin, long tick) {}
}
