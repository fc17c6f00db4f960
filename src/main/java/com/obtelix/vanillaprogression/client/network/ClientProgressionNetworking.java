/*
 * Client side of the progression channel: one receiver applies snapshots from the server, and four
 * senders send string-coded requests back. initialize registers the receiver, which moves the work
 * onto the client thread with execute. There it passes the snapshot JSON to ClientProgressionState
 * and opens a ProgressionScreen only if that update succeeded and the payload asks for it. Each
 * sender first checks canSend, so when the connected server cannot receive the request type, the
 * call does nothing.
 */
package com.obtelix.vanillaprogression.client.network;

import com.obtelix.vanillaprogression.VanillaProgression;
import com.obtelix.vanillaprogression.client.ClientProgressionState;
import com.obtelix.vanillaprogression.client.screen.ProgressionScreen;
import com.obtelix.vanillaprogression.network.ProgressionRequestPayload;
import com.obtelix.vanillaprogression.network.ProgressionSnapshotPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class ClientProgressionNetworking {
    private ClientProgressionNetworking() {}

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(ProgressionSnapshotPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    try {
                        ClientProgressionState.update(payload.json());
                    } catch (Exception exception) {
                        VanillaProgression.LOGGER.error("Rejected invalid progression snapshot", exception);
                        // Returning here skips the screen opening, so a snapshot that failed to
                        // apply never opens the journal.
                        return;
                    }
                    if (payload.openScreen()) {
                        context.client().gui.setScreen(new ProgressionScreen());
                    }
                }));
    }

    public static void requestOpen() {
        if (ClientPlayNetworking.canSend(ProgressionRequestPayload.TYPE)) {
            ClientPlayNetworking.send(new ProgressionRequestPayload("open", ""));
        }
    }

    public static void requestResync() {
        if (ClientPlayNetworking.canSend(ProgressionRequestPayload.TYPE)) {
            ClientPlayNetworking.send(new ProgressionRequestPayload("resync", ""));
        }
    }

    /**
     * The quest id travels in the second field; the open, resync and auto-pin requests leave that
     * field empty.
     */
    public static void setPinned(String quest, boolean pinned) {
        if (ClientPlayNetworking.canSend(ProgressionRequestPayload.TYPE)) {
            ClientPlayNetworking.send(new ProgressionRequestPayload(pinned ? "pin" : "unpin", quest));
        }
    }

    public static void setAutoPin(boolean enabled) {
        if (ClientPlayNetworking.canSend(ProgressionRequestPayload.TYPE)) {
            ClientPlayNetworking.send(new ProgressionRequestPayload(enabled ? "auto_pin_on" : "auto_pin_off", ""));
        }
    }
}
