package com.obtelix.vanillaprogression.client.hud;

/**
 * Computes the largest HUD scale at which a minimum logical area still fits
 * inside the current window, and clamps anchored positions to that area.
 */
public final class HudLayoutMath {
    private static final float MINIMUM_SCALE = 0.25F;

    private static final int MINIMUM_LOGICAL_WIDTH = 88;
    private static final int MINIMUM_LOGICAL_HEIGHT = 64;

    private HudLayoutMath() {}

    public static float effectiveScale(int screenWidth, int screenHeight, float requestedScale) {
        return effectiveScale(screenWidth, screenHeight, requestedScale,
                MINIMUM_LOGICAL_WIDTH, MINIMUM_LOGICAL_HEIGHT);
    }

    public static float effectiveScale(int screenWidth, int screenHeight,
            float requestedScale, int minimumLogicalWidth, int minimumLogicalHeight) {
        // Math.max(1, ...) keeps the divisor nonzero. For example, a 440x320 window caps the scale
        // at 5 on both axes (440/88, 320/64).
        float maximumScaleForWidth = screenWidth / (float) Math.max(1, minimumLogicalWidth);
        float maximumScaleForHeight = screenHeight / (float) Math.max(1, minimumLogicalHeight);
        // The 0.25 floor wins even when the minimum area then no longer fits.
        return Math.max(MINIMUM_SCALE, Math.min(requestedScale,
                Math.min(maximumScaleForWidth, maximumScaleForHeight)));
    }

    public static int logicalDimension(int screenDimension, float scale) {
        // Never less than one logical pixel.
        return Math.max(1, (int) (screenDimension / scale));
    }

    public static int anchoredPosition(int logicalDimension, int elementDimension,
            boolean farEdge, int margin) {
        // With farEdge, the margin is measured from the right or bottom. For example, logical 100,
        // element 30 and margin 4 give 66.
        int preferred = farEdge ? (logicalDimension - elementDimension - margin) : margin;
        // Clamp both ends so the element stays inside the logical surface.
        return Math.max(0, Math.min(Math.max(0, logicalDimension - elementDimension), preferred));
    }
}
