// Stand-in for Minecraft's LivingEntity: only what this mod calls, with plain working bodies.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 20.0F;
    private Player lastHurtByPlayer;
    private boolean fallFlying;
    private InteractionHand usedHand;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** The player who last hurt this entity, who is credited with its death. */
    public LivingEntity getKillCredit() {
        return lastHurtByPlayer;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    /** Starts using the item in that hand, as holding the use key with a shield raised. */
    public void startUsingItem(InteractionHand hand) {
        usedHand = hand;
    }

    /** A raised shield blocks what an entity does to this one. */
    public boolean isBlocking() {
        return usedHand != null && getItemInHand(usedHand).is(Items.SHIELD);
    }

    /** Takes damage, blocked by a raised shield when an entity caused it; true when it landed. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean blocked = isBlocking() && source.getEntity() != null;
        boolean alive = !isDeadOrDying();
        hurtServer(level, source, amount, blocked);
        return alive && !blocked;
    }

    /**
     * Takes damage as the game does: the damage lands (or a shield blocks it), then a lethal hit
     * asks whether the death may happen and reports it.
     */
    public void hurtServer(ServerLevel level, DamageSource source, float amount, boolean blockedByShield) {
        if (isDeadOrDying()) return;
        if (source.getEntity() instanceof Player player) lastHurtByPlayer = player;
        float taken = blockedByShield ? 0.0F : amount;
        health -= taken;
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, taken, blockedByShield);
        if (health > 0.0F) return;
        if (!ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, taken)) {
            health = 1.0F;
            return;
        }
        discard();
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }
}
