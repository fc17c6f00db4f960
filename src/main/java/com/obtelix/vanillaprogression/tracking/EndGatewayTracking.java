/*
 * Proves an End gateway trip in two calls. expect stores, for a player in the End, the gateway
 * destination and their horizontal distance from the world origin, replacing any earlier pending
 * trip. tick later checks whether that player landed near the destination and far enough outward.
 * The entry is cleared on success or once it passes the timeout.
 */
package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Credits only a player's own gateway departure from the End to an island or mainland arrival. */
public final class EndGatewayTracking {
    /**
     * 200 ticks, ten seconds at 20 ticks per second.
     */
    private static final long TIMEOUT_TICKS = 10L * 20L;
    private static final double DESTINATION_TOLERANCE = 128.0;
    /** Gateway landings span both mainland and island exits; this proves net outward End progress. */
    private static final double REQUIRED_OUTWARD_DISTANCE = 200.0;
    private static final Map<UUID, PendingGateway> PENDING = new ConcurrentHashMap<>();

    private EndGatewayTracking() {}

    public static void expect(ServerPlayer player, Vec3 destination) {
        if (!player.level().dimension().equals(Level.END)) return;
        PENDING.put(player.getUUID(), new PendingGateway(player.level().getGameTime(), destination,
            Math.hypot(player.getX(), player.getZ())));
    }

    public static void tick(ServerPlayer player) {
        PendingGateway pending = PENDING.get(player.getUUID());
        if (pending == null) return;
        long age = player.level().getGameTime() - pending.tick();
        if (age < 0 || age > TIMEOUT_TICKS) {
            PENDING.remove(player.getUUID());
            return;
        }
        // The arrival must be in the End; while the player is elsewhere the pending trip stays
        // until it times out.
        if (player.level().dimension().equals(Level.END) && qualifiesArrival(age, pending.startDistanceFromOrigin(),
                player.position(), pending.destination())) {
            PENDING.remove(player.getUUID());
            ProgressionManager.record(player, ObjectiveType.END_GATEWAY_TRAVEL, "", 1L);
        }
    }

    static boolean qualifiesArrival(long age, double startDistanceFromOrigin, Vec3 arrival, Vec3 destination) {
        // Example: starting 100 blocks out, an arrival within 128 blocks of the destination and
        // 320 out qualifies, while one 290 out does not.
        return age >= 0 && age <= TIMEOUT_TICKS
            && arrival.distanceToSqr(destination) <= DESTINATION_TOLERANCE * DESTINATION_TOLERANCE
            && Math.hypot(arrival.x(), arrival.z()) >= startDistanceFromOrigin + REQUIRED_OUTWARD_DISTANCE;
    }

    private record PendingGateway(long tick, Vec3 destination, double startDistanceFromOrigin) {}
}
