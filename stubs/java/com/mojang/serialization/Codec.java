// Stand-in for DataFixerUpper's Codec: converts values to and from Gson JSON trees.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Encodes values of type A as JSON and decodes them back. Decoding is strict: the wrong JSON
 * kind, a fractional or out-of-range number, or a failed conversion gives an error result whose
 * message names the path to the bad value.
 */
public interface Codec<A> {
    Codec<String> STRING = primitive("a string", JsonPrimitive::new,
            json -> json.isString() ? json.getAsString() : null);
    /**
     * This stub's INT and LONG reject a fractional or out-of-range number, for example 2.7 gives
     * an error, unlike DataFixerUpper, which converts with Number.intValue or longValue and so
     * truncates 2.7 to 2.
     */
    Codec<Integer> INT = primitive("an int", JsonPrimitive::new, json -> {
        try {
            return json.isNumber() ? json.getAsBigDecimal().intValueExact() : null;
        } catch (ArithmeticException | NumberFormatException e) {
            return null;
        }
    });
    Codec<Long> LONG = primitive("a long", JsonPrimitive::new, json -> {
        try {
            return json.isNumber() ? json.getAsBigDecimal().longValueExact() : null;
        } catch (ArithmeticException | NumberFormatException e) {
            return null;
        }
    });
    Codec<Boolean> BOOL = primitive("a boolean", JsonPrimitive::new,
            json -> json.isBoolean() ? json.getAsBoolean() : null);

    /**
     * Fixed to JsonOps and JsonElement in this stub; DataFixerUpper's Codec works with any
     * DynamicOps<T> and returns DataResult<T>.
     */
    DataResult<JsonElement> encodeStart(JsonOps ops, A value);

    DataResult<A> parse(JsonOps ops, JsonElement input);

    /** A list of this codec's values, stored as a JSON array; errors name the element index. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, List<A> list) {
                if (list == null) {
                    return DataResult.error(() -> "Cannot encode a null list");
                }
                JsonArray array = new JsonArray();
                for (int i = 0; i < list.size(); i++) {
                    int index = i;
                    DataResult<JsonElement> item = element.encodeStart(ops, list.get(i));
                    if (item.error().isPresent()) {
                        return DataResult.error(() -> "Element " + index + ": " + item.error().get());
                    }
                    array.add(item.getOrThrow());
                }
                return DataResult.success(array);
            }

            @Override
            public DataResult<List<A>> parse(JsonOps ops, JsonElement input) {
                if (input == null || !input.isJsonArray()) {
                    return DataResult.error(() -> "Expected a JSON array, got " + input);
                }
                JsonArray array = input.getAsJsonArray();
                List<A> out = new ArrayList<>(array.size());
                for (int i = 0; i < array.size(); i++) {
                    int index = i;
                    DataResult<A> item = element.parse(ops, array.get(i));
                    if (item.error().isPresent()) {
                        return DataResult.error(() -> "Element " + index + ": " + item.error().get());
                    }
                    out.add(item.getOrThrow());
                }
                return DataResult.success(Collections.unmodifiableList(out));
            }
        };
    }

    /** A codec for S stored as this codec's A; to and from convert each way. */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, S value) {
                // This stub turns an exception thrown by to or from, or a null result, into an
                // error result, unlike DataFixerUpper's xmap, which applies the functions without
                // catching anything.
                DataResult<A> converted = convert(from, value);
                if (converted.error().isPresent()) {
                    return DataResult.error(converted.error()::get);
                }
                return base.encodeStart(ops, converted.getOrThrow());
            }

            @Override
            public DataResult<S> parse(JsonOps ops, JsonElement input) {
                DataResult<A> decoded = base.parse(ops, input);
                if (decoded.error().isPresent()) {
                    return DataResult.error(decoded.error()::get);
                }
                return convert(to, decoded.getOrThrow());
            }
        };
    }

    /**
     * A field of a JSON object. Encode always writes it; decode gives defaultValue when the field
     * is absent, and an error when it is present but malformed (null included).
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public DataResult<JsonObject> encode(A value, JsonOps ops, JsonObject target) {
                // This stub always writes the field, even when value equals defaultValue, unlike
                // DataFixerUpper's optionalFieldOf, which leaves the field out in that case.
                DataResult<JsonElement> encoded = codec.encodeStart(ops, value);
                if (encoded.error().isPresent()) {
                    return DataResult.error(() -> "Field \"" + name + "\": " + encoded.error().get());
                }
                target.add(name, encoded.getOrThrow());
                return DataResult.success(target);
            }

            @Override
            public DataResult<A> decode(JsonOps ops, JsonObject input) {
                if (!input.has(name)) {
                    return DataResult.success(defaultValue);
                }
                DataResult<A> decoded = codec.parse(ops, input.get(name));
                if (decoded.error().isPresent()) {
                    return DataResult.error(() -> "Field \"" + name + "\": " + decoded.error().get());
                }
                return decoded;
            }
        };
    }

    /** A map stored as a JSON object; the key codec must encode to a JSON string. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, Map<K, V> map) {
                if (map == null) {
                    return DataResult.error(() -> "Cannot encode a null map");
                }
                JsonObject object = new JsonObject();
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    DataResult<JsonElement> key = keyCodec.encodeStart(ops, entry.getKey());
                    if (key.error().isPresent()) {
                        return DataResult.error(() -> "Key \"" + entry.getKey() + "\": " + key.error().get());
                    }
                    JsonElement keyJson = key.getOrThrow();
                    if (!keyJson.isJsonPrimitive() || !keyJson.getAsJsonPrimitive().isString()) {
                        return DataResult.error(() -> "Map key must encode to a string, got " + keyJson);
                    }
                    String name = keyJson.getAsString();
                    if (object.has(name)) {
                        return DataResult.error(() -> "Duplicate key \"" + name + "\"");
                    }
                    DataResult<JsonElement> value = valueCodec.encodeStart(ops, entry.getValue());
                    if (value.error().isPresent()) {
                        return DataResult.error(() -> "Key " + keyJson + ": " + value.error().get());
                    }
                    object.add(name, value.getOrThrow());
                }
                return DataResult.success(object);
            }

            @Override
            public DataResult<Map<K, V>> parse(JsonOps ops, JsonElement input) {
                if (input == null || !input.isJsonObject()) {
                    return DataResult.error(() -> "Expected a JSON object, got " + input);
                }
                Map<K, V> out = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : input.getAsJsonObject().entrySet()) {
                    String name = entry.getKey();
                    DataResult<K> key = keyCodec.parse(ops, new JsonPrimitive(name));
                    if (key.error().isPresent()) {
                        return DataResult.error(() -> "Key \"" + name + "\": " + key.error().get());
                    }
                    DataResult<V> value = valueCodec.parse(ops, entry.getValue());
                    if (value.error().isPresent()) {
                        return DataResult.error(() -> "Key \"" + name + "\": " + value.error().get());
                    }
                    if (out.putIfAbsent(key.getOrThrow(), value.getOrThrow()) != null) {
                        return DataResult.error(() -> "Key \"" + name + "\": duplicate of an earlier key");
                    }
                }
                return DataResult.success(Collections.unmodifiableMap(out));
            }
        };
    }

    /** A codec for one JSON primitive kind; decoder returns null when the primitive does not fit. */
    private static <A> Codec<A> primitive(String kind, Function<A, JsonPrimitive> encoder,
            Function<JsonPrimitive, A> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
                if (value == null) {
                    return DataResult.error(() -> "Cannot encode null as " + kind);
                }
                return DataResult.success(encoder.apply(value));
            }

            @Override
            public DataResult<A> parse(JsonOps ops, JsonElement input) {
                A value = input != null && input.isJsonPrimitive() ? decoder.apply(input.getAsJsonPrimitive()) : null;
                if (value == null) {
                    return DataResult.error(() -> "Expected " + kind + ", got " + input);
                }
                return DataResult.success(value);
            }
        };
    }

    /** Applies a mapping; an exception or a null result becomes an error. */
    private static <T, R> DataResult<R> convert(Function<? super T, ? extends R> mapping, T input) {
        R out;
        try {
            out = mapping.apply(input);
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Conversion failed: " + e);
        }
        if (out == null) {
            return DataResult.error(() -> "Conversion of " + input + " gave null");
        }
        return DataResult.success(out);
    }
}
