// Stand-in for Minecraft's Villager: a merchant whose experience from trades raises its level.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.level.Level;

public class Villager extends LivingEntity implements Merchant {
    /** Experience needed for levels 2 to 5. */
    private static final int[] NEXT_LEVEL_XP = {10, 70, 150, 250};
    private VillagerData data;
    private int experience;

    public Villager(Level level, String profession) {
        super(EntityType.VILLAGER, level);
        ResourceKey<VillagerProfession> key = ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("villager_profession")),
                Identifier.withDefaultNamespace(profession));
        this.data = new VillagerData(new Holder.Direct<>(key, new VillagerProfession()), 1);
    }

    public VillagerData getVillagerData() {
        return data;
    }

    /** Each trade gives the villager ten experience. */
    @Override
    public void notifyTrade(ItemStack result) {
        // A fixed ten per trade; Minecraft's villagers gain the offer's own experience and level
        // up after a short delay.
        experience += 10;
        int level = 1;
        while (level < 5 && experience >= NEXT_LEVEL_XP[level - 1]) level++;
        data = new VillagerData(data.profession(), level);
    }
}
