// Stand-in for Minecraft's ByteBufCodecs: the string and boolean codecs payloads use.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    /**
     * Typed to RegistryFriendlyByteBuf here, where the game's BOOL works on any ByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(RegistryFriendlyByteBuf buffer) {
            return buffer.readBoolean();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Boolean value) {
            buffer.writeBoolean(value);
        }
    };

    private ByteBufCodecs() {
    }

    /** A length-prefixed UTF-8 string of at most maxLength characters, either way. */
    public static StreamCodec<RegistryFriendlyByteBuf, String> stringUtf8(int maxLength) {
        return new StreamCodec<>() {
            @Override
            public String decode(RegistryFriendlyByteBuf buffer) {
                int bytes = buffer.readVarInt();
                if (bytes > maxLength * 3) {
                    throw new RegistryFriendlyByteBuf.DecoderException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 3 + ")");
                }
                String text = new String(buffer.readBytes(bytes), StandardCharsets.UTF_8);
                if (text.length() > maxLength) {
                    throw new RegistryFriendlyByteBuf.DecoderException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
                }
                return text;
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, String value) {
                // Throws the decoder's exception type here, where the game's string codec throws
                // netty's EncoderException for an oversized string.
                if (value.length() > maxLength) {
                    throw new RegistryFriendlyByteBuf.DecoderException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
                }
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                buffer.writeVarInt(bytes.length);
                buffer.writeBytes(bytes);
            }
        };
    }
}
