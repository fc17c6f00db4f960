// Stand-in for Minecraft's EnderDragonFight: four crystals on the exit portal respawn the dragon.
package net.minecraft.world.level.dimension.end;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;

public class EnderDragonFight {
    private ServerLevel level;
    private boolean respawning;

    public EnderDragonFight(ServerLevel level) {
        this.level = level;
    }

    /** Counts the crystals standing around the exit portal; four start the respawn. */
    public void tryRespawn() {
        List<EndCrystal> crystals = level.getEntitiesOfClass(EndCrystal.class,
                new net.minecraft.world.phys.AABB(new net.minecraft.core.BlockPos(0, 64, 0)).inflate(4.0));
        if (!respawning && crystals.size() >= 4) respawnDragon(crystals);
    }

    private void respawnDragon(List<EndCrystal> crystals) {
        respawning = true;
    }
}
