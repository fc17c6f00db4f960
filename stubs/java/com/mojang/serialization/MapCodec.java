// Stand-in for DataFixerUpper's MapCodec: reads and writes one entry of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/** Encodes a value into fields of a JSON object and decodes it back from them. */
public abstract class MapCodec<A> {
    /** Adds this codec's fields for value to target; returns target, or an error. */
    public abstract DataResult<JsonObject> encode(A value, JsonOps ops, JsonObject target);

    public abstract DataResult<A> decode(JsonOps ops, JsonObject input);

    /** Pairs this field with the record accessor that supplies its value on encode. */
    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
