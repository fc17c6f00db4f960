// Stand-in for Minecraft's EndCrystal: any damage destroys it.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    public EndCrystal(Level level) {
        super(EntityType.END_CRYSTAL, level);
    }

    /** True when the damage was taken, which removes the crystal. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || amount <= 0) return false;
        discard();
        return true;
    }
}
