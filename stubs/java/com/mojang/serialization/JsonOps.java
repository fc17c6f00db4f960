// Stand-in for DataFixerUpper's JsonOps: the only format here is Gson's JsonElement tree.
package com.mojang.serialization;

/** Marker for the JSON format; codecs read and write com.google.gson.JsonElement. */
public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
