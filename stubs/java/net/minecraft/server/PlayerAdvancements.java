// Stand-in for Minecraft's PlayerAdvancements: one player's advancement progress.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();
    private ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(),
                id -> new AdvancementProgress(advancement.value().criteria().keySet()));
    }

    /** Grants one criterion; true when that changed anything. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        // Only records the criterion, where the game's award also hands out rewards and announces
        // a completed advancement.
        return getOrStartProgress(advancement).grantProgress(criterion);
    }
}
