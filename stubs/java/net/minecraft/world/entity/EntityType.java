// Stand-in for Minecraft's EntityType: the built-in entity types this mod and its content name.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Holds sixteen types typed as plain Entity; the game's class holds every vanilla type, each typed
 * by its own entity class.
 */
public final class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = register("player");
    public static final EntityType<Entity> ITEM = register("item");
    public static final EntityType<Entity> COW = register("cow");
    public static final EntityType<Entity> SHEEP = register("sheep");
    public static final EntityType<Entity> HORSE = register("horse");
    public static final EntityType<Entity> VILLAGER = register("villager");
    public static final EntityType<Entity> ZOMBIE = register("zombie");
    public static final EntityType<Entity> SKELETON = register("skeleton");
    public static final EntityType<Entity> PIGLIN = register("piglin");
    public static final EntityType<Entity> STRIDER = register("strider");
    public static final EntityType<Entity> ENDER_DRAGON = register("ender_dragon");
    public static final EntityType<Entity> WITHER = register("wither");
    public static final EntityType<Entity> END_CRYSTAL = register("end_crystal");
    public static final EntityType<Entity> OAK_BOAT = register("oak_boat");
    public static final EntityType<Entity> MINECART = register("minecart");
    public static final EntityType<Entity> FISHING_BOBBER = register("fishing_bobber");

    private EntityType() {
    }

    private static EntityType<Entity> register(String name) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, name, new EntityType<>());
    }

    public String getDescriptionId() {
        var id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public static void bootstrap() {
    }
}
