// Stand-in for Fabric API's AttachmentTarget: only what this mod calls, with plain working bodies.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;

/** Something that carries attachments: entities and block entities. */
public interface AttachmentTarget {
    /** The live map of this target's attachment values. */
    Map<AttachmentType<?>, Object> attachments();

    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        return (A) attachments().get(type);
    }

    @SuppressWarnings("unchecked")
    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        return (A) attachments().computeIfAbsent(type, key -> type.initializer().get());
    }

    /** Returns the previous value; a null value removes the attachment. */
    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachments().remove(type) : attachments().put(type, value));
    }

    @SuppressWarnings("unchecked")
    default <A> A removeAttached(AttachmentType<A> type) {
        return (A) attachments().remove(type);
    }
}
