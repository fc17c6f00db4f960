// Stand-in for Minecraft's ClientboundCustomPayloadPacket: a mod payload, already encoded to bytes.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;

public record ClientboundCustomPayloadPacket(Identifier type, byte[] bytes) implements Packet {
}
