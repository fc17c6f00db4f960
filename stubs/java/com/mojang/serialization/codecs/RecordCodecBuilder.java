// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec from its fields (arity 10 only).
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;

/** One field of record O: the accessor that reads it and the MapCodec that stores it. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    /** A codec storing O as a JSON object, one entry per field given to instance.group(...). */
    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> whole = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, O value) {
                if (value == null) {
                    return DataResult.error(() -> "Cannot encode a null record");
                }
                DataResult<JsonObject> encoded = whole.encodeFrom(value, ops, new JsonObject());
                if (encoded.error().isPresent()) {
                    return DataResult.error(encoded.error()::get);
                }
                return DataResult.success(encoded.getOrThrow());
            }

            @Override
            public DataResult<O> parse(JsonOps ops, JsonElement input) {
                if (input == null || !input.isJsonObject()) {
                    return DataResult.error(() -> "Expected a JSON object, got " + input);
                }
                return whole.codec.decode(ops, input.getAsJsonObject());
            }
        };
    }

    private DataResult<JsonObject> encodeFrom(O value, JsonOps ops, JsonObject target) {
        F field;
        try {
            field = getter.apply(value);
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Reading a field failed: " + e);
        }
        return codec.encode(field, ops, target);
    }

    /** Handed to the create(...) lambda; groups the fields. */
    public static final class Instance<O> {
        private Instance() {
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(
                RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
                RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6,
                RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9,
                RecordCodecBuilder<O, T10> f10) {
            return new P10<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10));
        }
    }

    /** A constructor taking ten field values. */
    @FunctionalInterface
    public interface Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10);
    }

    /** Ten grouped fields, waiting for the constructor that joins them. */
    public static final class P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        private P10(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        /** Encodes every field in order; decodes every field, then calls function with the values. */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance,
                Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, O> function) {
            // This stub returns the finished RecordCodecBuilder directly and ignores instance,
            // unlike DataFixerUpper, where apply returns an App of the instance's kind for create
            // to unwrap.
            return RecordCodecBuilder.of(Function.identity(), new MapCodec<O>() {
                @Override
                public DataResult<JsonObject> encode(O value, JsonOps ops, JsonObject target) {
                    for (RecordCodecBuilder<O, ?> field : fields) {
                        DataResult<JsonObject> encoded = field.encodeFrom(value, ops, target);
                        if (encoded.error().isPresent()) {
                            return encoded;
                        }
                    }
                    return DataResult.success(target);
                }

                @Override
                @SuppressWarnings("unchecked")
                public DataResult<O> decode(JsonOps ops, JsonObject input) {
                    Object[] v = new Object[fields.size()];
                    for (int i = 0; i < v.length; i++) {
                        DataResult<?> decoded = fields.get(i).codec.decode(ops, input);
                        if (decoded.error().isPresent()) {
                            return DataResult.error(decoded.error()::get);
                        }
                        v[i] = decoded.getOrThrow();
                    }
                    try {
                        return DataResult.success(function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3],
                                (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9]));
                    } catch (RuntimeException e) {
                        return DataResult.error(() -> "Building the record failed: " + e);
                    }
                }
            });
        }
    }
}
