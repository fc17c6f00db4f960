// Stand-in for Minecraft's LocalPlayer: the client-side counterpart of the player this client joined as.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, UUID id) {
        super(level);
        this.uuid = id;
    }
}
