// Stand-in for Minecraft's StatType: a kind of statistic counted per value (item, block, entity or custom id).
package net.minecraft.stats;

public final class StatType<T> {
    private final String name;

    public StatType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
