/*
 * Carries the whole serialized progression state as one JSON string, plus a flag telling the
 * client whether to open its screen.
 */
package com.obtelix.vanillaprogression.network;

import com.obtelix.vanillaprogression.VanillaProgression;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ProgressionSnapshotPayload(String json, boolean openScreen) implements CustomPacketPayload {
    public static final Type<ProgressionSnapshotPayload> TYPE = new Type<>(VanillaProgression.id("progression_snapshot"));
    /**
     * The string limit of 1,048,576 matches the size used when this type is registered in
     * ProgressionNetworking.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ProgressionSnapshotPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.stringUtf8(1_048_576), ProgressionSnapshotPayload::json,
                    ByteBufCodecs.BOOL, ProgressionSnapshotPayload::openScreen, ProgressionSnapshotPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
