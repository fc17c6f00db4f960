// Stand-in for Fabric API's EntitySleepEvents: an entity starting to sleep.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

public final class EntitySleepEvents {
    public static final Event<StartSleeping> START_SLEEPING = Event.create(StartSleeping.class, listeners -> (entity, pos) -> {
        for (StartSleeping listener : listeners) listener.onStartSleeping(entity, pos);
    });

    private EntitySleepEvents() {
    }

    @FunctionalInterface
    public interface StartSleeping {
        void onStartSleeping(LivingEntity entity, BlockPos sleepingPos);
    }
}
