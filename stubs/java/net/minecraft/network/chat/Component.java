// Stand-in for Minecraft's Component: only what this mod calls, with plain working bodies.
package net.minecraft.network.chat;

/** Chat text: literal or translated, with appended parts and a style. */
public interface Component {
    /** The text a player reads, translation keys resolved through the language files. */
    String getString();

    Style getStyle();

    /** The text as one line ready to draw. */
    default net.minecraft.util.FormattedCharSequence getVisualOrderText() {
        return new net.minecraft.util.FormattedCharSequence(getString());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
