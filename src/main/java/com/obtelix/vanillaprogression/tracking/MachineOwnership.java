/*
 * Records which player owns a block entity or minecart and finds that player again on the server.
 * The assign overloads store the player's UUID under the MACHINE_OWNER attachment, and the owner
 * overloads read it back and look it up among online players.
 */
package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.progression.persistence.ModAttachments;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Machine ownership for block entities and minecarts: the owning player's UUID is stored as an
 * attachment and resolved back to the online player on the server.
 */
public final class MachineOwnership {
    private MachineOwnership() {
    }

    /**
     * Only the UUID is stored; owner() later turns it back into a player.
     */
    public static void assign(BlockEntity blockEntity, ServerPlayer player) {
        blockEntity.setAttached(ModAttachments.MACHINE_OWNER, player.getUUID());
    }

    public static void assign(AbstractMinecart minecart, ServerPlayer player) {
        minecart.setAttached(ModAttachments.MACHINE_OWNER, player.getUUID());
    }

    /**
     * Returns null in three cases: no UUID was ever attached, the entity has no server-side level
     * (a null level also fails the instanceof test), or the owning player is not currently online.
     */
    public static ServerPlayer owner(BlockEntity blockEntity) {
        UUID uuid = blockEntity.getAttached(ModAttachments.MACHINE_OWNER);
        return uuid != null && blockEntity.getLevel() instanceof ServerLevel level
                ? level.getServer().getPlayerList().getPlayer(uuid)
                : null;
    }

    /**
     * Same lookup as the block-entity overload, but it reads the level through the minecart's
     * level() accessor.
     */
    public static ServerPlayer owner(AbstractMinecart minecart) {
        UUID uuid = minecart.getAttached(ModAttachments.MACHINE_OWNER);
        return uuid != null && minecart.level() instanceof ServerLevel level
                ? level.getServer().getPlayerList().getPlayer(uuid)
                : null;
    }
}
