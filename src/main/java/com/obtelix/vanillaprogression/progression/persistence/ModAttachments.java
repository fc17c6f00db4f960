/*
 * Registers the mod's Fabric data attachments: a PlayerProgress per player, created empty on first
 * access, saved through its codec and copied over on death, plus MACHINE_OWNER,
 * PENDING_BARTER_OWNER and PENDING_BARTER_TICK. The UUIDs are saved as strings, mapped with
 * UUID.fromString and UUID::toString. Calling the empty initialize loads this class, which runs
 * the static registrations.
 */
package com.obtelix.vanillaprogression.progression.persistence;

import com.mojang.serialization.Codec;
import com.obtelix.vanillaprogression.VanillaProgression;

import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

public final class ModAttachments {
    public static final AttachmentType<PlayerProgress> PLAYER_PROGRESS = AttachmentRegistry.create(
            VanillaProgression.id("player_progress"),
            builder -> builder.initializer(PlayerProgress::empty)
                    .persistent(PlayerProgress.CODEC)
                    .copyOnDeath()
    );
    /**
     * No initializer is given here or for the two barter types, so nothing is attached until a
     * value is stored.
     */
    public static final AttachmentType<UUID> MACHINE_OWNER = AttachmentRegistry.create(
            VanillaProgression.id("machine_owner"),
            builder -> builder.persistent(Codec.STRING.xmap(UUID::fromString, UUID::toString))
    );
    public static final AttachmentType<UUID> PENDING_BARTER_OWNER = AttachmentRegistry.create(
            VanillaProgression.id("pending_barter_owner"),
            builder -> builder.persistent(Codec.STRING.xmap(UUID::fromString, UUID::toString))
    );
    public static final AttachmentType<Long> PENDING_BARTER_TICK = AttachmentRegistry.create(
            VanillaProgression.id("pending_barter_tick"),
            builder -> builder.persistent(Codec.LONG)
    );

    private ModAttachments() {
    }

    public static void initialize() {
    }
}
