/*
 * Carries a request from the client as an action word plus an optional quest id, encoded as two
 * UTF-8 strings.
 */
package com.obtelix.vanillaprogression.network;

import com.obtelix.vanillaprogression.VanillaProgression;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ProgressionRequestPayload(String action, String quest) implements CustomPacketPayload {
    public static final Type<ProgressionRequestPayload> TYPE = new Type<>(VanillaProgression.id("progression_request"));
    /**
     * Decoding is limited to 16 characters for the action and 128 for the quest id, and the fields
     * are written in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ProgressionRequestPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.stringUtf8(16), ProgressionRequestPayload::action,
                    ByteBufCodecs.stringUtf8(128), ProgressionRequestPayload::quest, ProgressionRequestPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
