// Stand-in for Minecraft's ServerPlayer: only what this mod calls, with plain working bodies.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.TeleportTransition;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private final String name;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level);
        this.server = server;
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public void setServerLevel(ServerLevel level) {
        this.level = level;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public String getScoreboardName() {
        return name;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Chat, or the action bar when overlay is true. */
    public void sendSystemMessage(Component message, boolean overlay) {
        if (connection != null) connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    @Override
    public void awardStat(Identifier stat, int amount) {
        stats.increment(Stats.CUSTOM, stat, amount);
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, server.getPlayerList().getPermissions(getUUID()));
    }

    /** Moves the player to another place, possibly in another dimension; returns the player, or null when refused. */
    public ServerPlayer teleport(TeleportTransition transition) {
        // This stub always moves the player and returns it, using only the target level and
        // position; the game also applies rotation and motion, and can refuse with null.
        setServerLevel(transition.newLevel());
        setPos(transition.position().x(), transition.position().y(), transition.position().z());
        return this;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }
}
