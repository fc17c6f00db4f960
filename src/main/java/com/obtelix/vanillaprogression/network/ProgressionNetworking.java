/*
 * Handles the client side of the progression screen by registering a large server-to-client
 * snapshot payload and a small client-to-server request payload. The server runs each incoming
 * request on its own thread and acts on a short action string. Most actions end by sending a fresh
 * snapshot back to the same player.
 */
package com.obtelix.vanillaprogression.network;

import com.obtelix.vanillaprogression.progression.ProgressionManager;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public final class ProgressionNetworking {
    private ProgressionNetworking() {}

    public static void initialize() {
        // The 1,048,576 size passed here is the same limit the snapshot codec puts on its JSON
        // string.
        PayloadTypeRegistry.clientboundPlay().registerLarge(ProgressionSnapshotPayload.TYPE, ProgressionSnapshotPayload.CODEC, 1_048_576);
        PayloadTypeRegistry.serverboundPlay().register(ProgressionRequestPayload.TYPE, ProgressionRequestPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ProgressionRequestPayload.TYPE, (payload, context) -> {
            // The receiver runs off the main server thread, so the request is queued onto the
            // server before it touches player progression.
            context.server().execute(() -> handleRequest(context.player(), payload));
        });
    }

    public static void sync(ServerPlayer player, boolean openScreen) {
        // Nothing is sent to a client that has not registered the snapshot channel.
        if (ServerPlayNetworking.canSend(player, ProgressionSnapshotPayload.TYPE)) {
            ServerPlayNetworking.send(player, new ProgressionSnapshotPayload(SnapshotSerializer.serialize(player), openScreen));
        }
    }

    private static void handleRequest(ServerPlayer player, ProgressionRequestPayload payload) {
        switch (payload.action()) {
            case "open" -> sync(player, true);
            case "resync" -> sync(player, false);
            case "pin" -> { ProgressionManager.setPins(player, List.of(payload.quest())); sync(player, false); }
            // The pins are cleared only when the named quest is among the current pins, so a stale
            // unpin for another quest leaves them unchanged.
            case "unpin" -> { if (ProgressionManager.get(player).pinnedQuests().contains(payload.quest())) ProgressionManager.setPins(player, List.of()); sync(player, false); }
            // The auto-pin toggles change the stored setting but send no snapshot back.
            case "auto_pin_on" -> ProgressionManager.setAutoPin(player, true);
            case "auto_pin_off" -> ProgressionManager.setAutoPin(player, false);
            // Unknown action strings are silently ignored.
            default -> { }
        }
    }
}
