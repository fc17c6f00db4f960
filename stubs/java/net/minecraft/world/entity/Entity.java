// Stand-in for Minecraft's Entity: only what this mod calls, with plain working bodies.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity implements AttachmentTarget {
    private final EntityType<?> type;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = new Vec3(0, 0, 0);
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.translatable(type.getDescriptionId());
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x();
    }

    public double getY() {
        return position.y();
    }

    public double getZ() {
        return position.z();
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x(), position.y(), position.z());
    }

    /** Moves the entity; whoever rides it moves along. */
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        // Passengers jump to the same spot at once in this stub; the game places riders on each
        // tick instead.
        for (Entity passenger : passengers) passenger.setPos(x, y, z);
    }

    public RandomSource getRandom() {
        return random;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /** Gets on the vehicle, taking its place. */
    public boolean startRiding(Entity vehicle) {
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        setPos(vehicle.getX(), vehicle.getY(), vehicle.getZ());
        // Always true here; the game can refuse a ride and then returns false.
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
    }

    @Override
    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }
}
