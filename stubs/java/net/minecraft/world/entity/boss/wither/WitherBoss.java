// Stand-in for Minecraft's WitherBoss: the wither.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Adds nothing to LivingEntity, unlike Minecraft's wither, which attacks.
 */
public class WitherBoss extends LivingEntity {
    public WitherBoss(Level level) {
        super(EntityType.WITHER, level);
    }
}
