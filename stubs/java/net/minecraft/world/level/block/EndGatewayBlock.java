// Stand-in for Minecraft's EndGatewayBlock: sends an entity to the outer End, a thousand blocks out.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public class EndGatewayBlock extends Block {
    public TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos portalEntrancePos) {
        // Computes the exit directly at height 75; Minecraft uses an exit kept in the gateway's
        // block entity.
        double distance = Math.hypot(portalEntrancePos.getX(), portalEntrancePos.getZ());
        double scale = distance < 1 ? 1 : 1024 / distance;
        Vec3 exit = new Vec3(portalEntrancePos.getX() * scale, 75, portalEntrancePos.getZ() * scale + (distance < 1 ? 1024 : 0));
        return new TeleportTransition(level, exit);
    }
}
