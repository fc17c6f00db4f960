// Stand-in for Minecraft's ItemStack: only what this mod calls, with plain working bodies.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An item, a count and components. A count of 0 or air is empty. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public int getMaxStackSize() {
        // Minecraft reads a per-stack max stack size component; this always uses the item's
        // default.
        return item.getDefaultMaxStackSize();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.isInTag(tag, getItem());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        // Minecraft also caps damage at the item's maximum; this only stops it going below zero.
        this.damage = Math.max(0, damage);
    }

    public boolean isDamaged() {
        return damage > 0;
    }

    /** Eating or drinking finished: one item is used up. */
    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        // Minecraft hands this to the item, so food feeds and potions apply effects; this only
        // shrinks by one.
        if (!(entity instanceof Player player && player.isCreative())) shrink(1);
        return this;
    }

    public boolean isEnchanted() {
        Map<String, Integer> enchantments = get(DataComponents.ENCHANTMENTS);
        return enchantments != null && !enchantments.isEmpty();
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = copy();
        if (copy != EMPTY) copy.setCount(newCount);
        return copy;
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && first.damage == second.damage && first.components.equals(second.components);
    }

    public Component getHoverName() {
        // A custom name is ignored here, while Minecraft shows it instead.
        return Component.translatable(getItem().getDescriptionId());
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
