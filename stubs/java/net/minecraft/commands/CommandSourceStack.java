// Stand-in for Minecraft's CommandSourceStack: who runs a command, on which server, with what permissions.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final PermissionSet permissions;
    private final Consumer<Component> output;

    /** A player's own source; its feedback goes to the player's chat. */
    public CommandSourceStack(ServerPlayer player, MinecraftServer server, PermissionSet permissions) {
        this(player, server, permissions, player::sendSystemMessage);
    }

    /** A source with no player, such as the server console. */
    public CommandSourceStack(ServerPlayer player, MinecraftServer server, PermissionSet permissions, Consumer<Component> output) {
        this.player = player;
        this.server = server;
        this.permissions = permissions;
        this.output = output;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here, while in Minecraft true also sends the message to
        // other operators.
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        // The message is sent unstyled here, while Minecraft shows failures in red.
        output.accept(message);
    }
}
