package com.obtelix.vanillaprogression.families;

import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.Stage;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Players on whom one quest is active, and the progress the mod recorded for them. */
final class Families {
    private static int players;

    private Families() {
    }

    static MinecraftServer server() {
        return TestHost.server();
    }

    /** A new player (an operator, so no lock interferes) with every stage, and every quest but this one done. */
    static ServerPlayer activeOn(String quest) {
        ServerPlayer player = TestHost.join("Family" + ++players, true).player();
        PlayerProgress progress = ProgressionManager.get(player);
        for (Stage stage : Stage.values()) progress = progress.withStage(stage.id());
        for (String other : ProgressionManager.definitions().quests().keySet()) {
            if (!other.equals(quest)) progress = progress.withCompletedQuest(other);
        }
        ProgressionManager.set(player, progress);
        return player;
    }

    static BlockState place(Level level, BlockPos pos, BlockState state) {
        level.setBlockAndUpdate(pos, state);
        return state;
    }
}
