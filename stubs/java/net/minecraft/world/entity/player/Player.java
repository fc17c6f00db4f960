// Stand-in for Minecraft's Player: only what this mod calls, with plain working bodies.
package net.minecraft.world.entity.player;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    public AbstractContainerMenu containerMenu = new AbstractContainerMenu(0) { };
    public int experienceLevel;
    /** Points gathered towards the next level. */
    public int experiencePoints;
    protected GameType gameMode = GameType.SURVIVAL;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getItem(inventory.getSelectedSlot()) : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemSlot(slot, stack);
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public void stopFallFlying() {
        setFallFlying(false);
    }

    /** Levels need 7 + 2n points below 15, 37 + 5(n - 15) below 30, 112 + 9(n - 30) after. */
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9
                : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int amount) {
        experiencePoints += amount;
        while (experiencePoints >= getXpNeededForNextLevel()) {
            experiencePoints -= getXpNeededForNextLevel();
            experienceLevel++;
        }
    }

    /** Throws the stack into the world at the player. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.5, getZ(), stack.copy());
        entity.setOwner(this);
        stack.setCount(0);
        level().addFreshEntity(entity);
        return entity;
    }

    /** Counts a custom statistic up; only server players keep statistics. */
    public void awardStat(net.minecraft.resources.Identifier stat, int amount) {
    }

    /** Plays a sound at the player for everyone around; the stand-in has no speakers. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }
}
