// Stand-in for Minecraft's RegistryFriendlyByteBuf: a netty buffer with the few reads and writes payloads use.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Wraps a netty buffer instead of extending one as the game's class does, and carries no registry
 * access.
 */
public class RegistryFriendlyByteBuf {
    private final ByteBuf source;

    public RegistryFriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new DecoderException("VarInt too big");
            byte next = source.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
    }

    public void writeBytes(byte[] bytes) {
        source.writeBytes(bytes);
    }

    /**
     * Returns a byte array, where netty's readBytes(int) returns a ByteBuf; too few readable bytes
     * or a negative length throw DecoderException here rather than netty's
     * IndexOutOfBoundsException.
     */
    public byte[] readBytes(int length) {
        if (length < 0 || length > source.readableBytes()) throw new DecoderException("Not enough bytes: " + length);
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return bytes;
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    /** A malformed or oversized packet. */
    public static final class DecoderException extends RuntimeException {
        public DecoderException(String message) {
            super(message);
        }
    }
}
