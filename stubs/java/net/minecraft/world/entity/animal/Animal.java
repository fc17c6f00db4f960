// Stand-in for Minecraft's Animal: fed its food it falls in love, two in love breed a baby; food grows babies.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Animal extends AgeableMob {
    private ServerPlayer loveCause;
    private int inLove;

    public Animal(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Wheat is the food of every stand-in animal. */
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.WHEAT);
    }

    public ServerPlayer getLoveCause() {
        return loveCause;
    }

    public boolean isInLove() {
        return inLove > 0;
    }

    /** Food makes an adult fall in love, or a baby grow a tenth of the way up. */
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isFood(stack)) return InteractionResult.PASS;
        if (isBaby()) {
            setAge(Math.min(0, getAge() - getAge() / 10 + 1));
        } else if (!isInLove()) {
            inLove = 600;
            loveCause = player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
        } else {
            return InteractionResult.PASS;
        }
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** A baby of the same kind; the stand-in makes babies as plain animals of this type. */
    public AgeableMob getBreedOffspring(ServerLevel level, Animal partner) {
        return new Animal(getType(), level);
    }

    /** Two animals in love make a baby next to this one. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob baby = getBreedOffspring(level, partner);
        if (baby == null) return;
        baby.setAge(AgeableMob.BABY_START_AGE);
        baby.setPos(getX(), getY(), getZ());
        level.addFreshEntityWithPassengers(baby);
        inLove = 0;
        partner.inLove = 0;
        setAge(6000);
        partner.setAge(6000);
    }
}
