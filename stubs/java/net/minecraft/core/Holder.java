// Stand-in for Minecraft's Holder: only what this mod calls, with plain working bodies.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    /** A value with a key but no registry, such as a biome of the stand-in world; it is in no tag. */
    record Direct<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return false;
        }
    }

    /** A registered value, which knows its id and its tags. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final T value;

        Reference(Registry<T> registry, T value) {
            this.registry = registry;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Optional<ResourceKey<T>> unwrapKey() {
            var id = registry.getKey(value);
            return id == null ? Optional.empty()
                    : Optional.of(ResourceKey.create((ResourceKey<Registry<T>>) (ResourceKey<?>) registry.key(), id));
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return registry.isInTag(tag, value);
        }
    }
}
