// Stand-in for Minecraft's ServerStatsCounter: a player's statistic values.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public final class ServerStatsCounter {
    private final Map<StatType<?>, Map<Object, Integer>> values = new HashMap<>();

    public <T> int getValue(StatType<T> type, T value) {
        return values.getOrDefault(type, Map.of()).getOrDefault(value, 0);
    }

    /**
     * The game's counter instead increments a Stat, given a player.
     */
    public <T> void increment(StatType<T> type, T value, int amount) {
        values.computeIfAbsent(type, key -> new HashMap<>()).merge(value, amount, Integer::sum);
    }
}
