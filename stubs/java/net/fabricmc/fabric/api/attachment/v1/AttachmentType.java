// Stand-in for Fabric API's AttachmentType: only what this mod calls, with plain working bodies.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/**
 * A kind of data attached to entities and block entities. A persistent one is saved through its
 * codec; a copyOnDeath one moves to the player's respawned entity.
 */
public interface AttachmentType<A> {
    Identifier identifier();

    /** Null when there is no initializer. */
    Supplier<A> initializer();

    /** Null when the attachment is not persistent. */
    Codec<A> persistenceCodec();

    boolean copyOnDeath();
}
