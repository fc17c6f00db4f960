// The stand-in host's mod loading, standing in for Fabric Loader: reads fabric.mod.json and calls the entrypoints.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class ModLoader {
    private ModLoader() {
    }

    /**
     * Calls every mod's main entrypoints, then (on a client) its client entrypoints. An entrypoint
     * class that is not on the class path is skipped with a note.
     */
    public static void initialize(boolean client) {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Could not read fabric.mod.json", exception);
        }
        for (JsonObject mod : mods) entrypoints(mod, "main").forEach(name -> create(name, ModInitializer.class).ifPresent(ModInitializer::onInitialize));
        // Only main and client kinds run, so a non-client start calls no server entrypoints, which
        // Fabric Loader calls on a dedicated server.
        if (!client) return;
        for (JsonObject mod : mods) entrypoints(mod, "client").forEach(name -> create(name, ClientModInitializer.class).ifPresent(ClientModInitializer::onInitializeClient));
    }

    private static List<String> entrypoints(JsonObject mod, String kind) {
        List<String> names = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints != null && entrypoints.has(kind)) {
            for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                // Any adapter field is ignored and each value must name a class, where Fabric
                // Loader also accepts method and field references.
                names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
            }
        }
        return names;
    }

    private static <T> java.util.Optional<T> create(String className, Class<T> type) {
        Class<?> found;
        try {
            found = Class.forName(className);
        } catch (ClassNotFoundException exception) {
            System.err.println("[loader] skipping entrypoint " + className + ": not built");
            return java.util.Optional.empty();
        }
        try {
            return java.util.Optional.of(type.cast(found.getDeclaredConstructor().newInstance()));
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not create entrypoint " + className, exception);
        }
    }
}
