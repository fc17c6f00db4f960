// Stand-in for Minecraft's IntegerProperty: an integer block state property with a range.
package net.minecraft.world.level.block.state.properties;

public final class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    private IntegerProperty(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    public int max() {
        return max;
    }

    @Override
    public Integer defaultValue() {
        return min;
    }
}
