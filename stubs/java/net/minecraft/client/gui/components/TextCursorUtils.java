// Stand-in for Minecraft's TextCursorUtils: the text cursor's blink.
package net.minecraft.client.gui.components;

public final class TextCursorUtils {
    private TextCursorUtils() {
    }

    /** Shown for 300 ms, hidden for 300 ms, from the moment of focus. */
    public static boolean isCursorVisible(long millisSinceFocus) {
        return millisSinceFocus / 300 % 2 == 0;
    }
}
