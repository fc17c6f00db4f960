// Stand-in for Minecraft's FormattedCharSequence: one line of text ready to draw, here its plain characters.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
