// Stand-in for Fabric API's PayloadTypeRegistry: each payload type's codec and size limit, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends RegistryFriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY = new PayloadTypeRegistry<>(1_048_576);
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY = new PayloadTypeRegistry<>(32_767);
    private final int defaultMaxSize;
    private final Map<Identifier, Entry<?>> entries = new HashMap<>();

    private PayloadTypeRegistry(int defaultMaxSize) {
        this.defaultMaxSize = defaultMaxSize;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        registerLarge(type, codec, defaultMaxSize);
    }

    /**
     * Nothing is split here, so maxSize only caps each payload, whereas Fabric API's registerLarge
     * splits a payload past the vanilla limit into several packets.
     */
    public <T extends CustomPacketPayload> void registerLarge(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec, int maxSize) {
        if (entries.putIfAbsent(type.id(), new Entry<>(codec, maxSize)) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
        }
    }

    /** Encodes a payload to bytes through its codec; more bytes than the limit is an error. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> byte[] encode(T payload) {
        // Fabric API's registry has no encode or decode; here they stand in for the connection's
        // packet encoding in both directions.
        Entry<T> entry = (Entry<T>) entry(payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        ((StreamCodec<RegistryFriendlyByteBuf, T>) entry.codec()).encode(buffer, payload);
        byte[] bytes = buffer.readBytes(buffer.readableBytes());
        if (bytes.length > entry.maxSize()) throw new IllegalArgumentException("Payload " + payload.type().id() + " may not be larger than " + entry.maxSize() + " bytes");
        return bytes;
    }

    /** Decodes bytes through the type's codec; the codec's own limits refuse bad input. */
    @SuppressWarnings("unchecked")
    public CustomPacketPayload decode(Identifier type, byte[] bytes) {
        Entry<?> entry = entry(type);
        if (bytes.length > entry.maxSize()) throw new IllegalArgumentException("Payload " + type + " may not be larger than " + entry.maxSize() + " bytes");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        CustomPacketPayload payload = ((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) entry.codec()).decode(buffer);
        if (buffer.readableBytes() > 0) throw new IllegalArgumentException("Payload " + type + " has " + buffer.readableBytes() + " extra bytes");
        return payload;
    }

    private Entry<?> entry(Identifier type) {
        Entry<?> entry = entries.get(type);
        if (entry == null) throw new IllegalArgumentException("Unknown payload type " + type);
        return entry;
    }

    private record Entry<T>(StreamCodec<?, T> codec, int maxSize) {
    }
}
