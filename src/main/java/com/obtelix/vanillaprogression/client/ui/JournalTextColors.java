package com.obtelix.vanillaprogression.client.ui;

/**
 * Quest-surface text colours. Regular journal text uses dark ink tones; title bands
 * and the minimal HUD use the lighter cream accent.
 */
public final class JournalTextColors {
    /**
     * Values are ARGB with alpha FF, so text draws opaque. The HUD entries are separate constants,
     * so changing a journal colour leaves the HUD unchanged.
     */
    public static final int DARK_INK = 0xFF1B1009;
    public static final int MUTED_INK = 0xFF3F2E21;
    public static final int LOCKED_INK = 0xFF302116;
    public static final int LIGHT_CREAM = 0xFFFFEFC6;
    public static final int DARK_GREEN = 0xFF20491B;
    public static final int WAX_RED = 0xFF75251E;
    public static final int DARK_OUTLINE = 0xFF120A05;
    public static final int LIGHT_OUTLINE = 0xFFFFE3A8;
    public static final int GOLD_BORDER = 0xFFAE8438;
    public static final int HUD_INK = 0xFF1A0F08;
    public static final int HUD_MUTED = 0xFF3A291C;
    public static final int HUD_GREEN = 0xFF20491B;
    public static final int HUD_CREAM = 0xFFFFEFC6;
    public static final int HUD_DARK_OUTLINE = 0xFF120A05;
    public static final int HUD_LIGHT_OUTLINE = 0xFFFFE0A0;

    private JournalTextColors() {
    }
}
