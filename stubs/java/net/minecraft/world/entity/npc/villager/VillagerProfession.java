// Stand-in for Minecraft's VillagerProfession: a villager's job, known by its key.
package net.minecraft.world.entity.npc.villager;

public final class VillagerProfession {
}
