/*
 * Clamps the requested scale to the range 0.5 to 2.0 and gets the logical size by dividing the
 * physical pixels by it, rounding up and keeping each side at least 1.
 */
package com.obtelix.vanillaprogression.client.screen;

/** Converts between physical pixels and the journal's logical coordinates at a clamped visual scale. */
public record QuestScreenScale(float value, int logicalWidth, int logicalHeight) {
    public static QuestScreenScale calculate(int physicalWidth, int physicalHeight, double requestedScale) {
        float value = (float) Math.max(0.5D, Math.min(2.0D, requestedScale));
        return new QuestScreenScale(value,
                Math.max(1, (int) Math.ceil(physicalWidth / value)),
                Math.max(1, (int) Math.ceil(physicalHeight / value)));
    }

    /**
     * Rounds toward negative infinity: at scale 2, physical 5 maps to 2 and -1 maps to -1.
     */
    public int logicalX(double physicalX) {
        return (int) Math.floor(physicalX / value);
    }

    public int logicalY(double physicalY) {
        return (int) Math.floor(physicalY / value);
    }

    public double logical(double physicalCoordinate) {
        return physicalCoordinate / value;
    }
}
