// Stand-in for Minecraft's AgeableMob: a mob with an age; below zero it is a baby that grows up at zero.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends LivingEntity {
    public static final int BABY_START_AGE = -24000;
    private int age;

    public AgeableMob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isBaby() {
        return age < 0;
    }
}
