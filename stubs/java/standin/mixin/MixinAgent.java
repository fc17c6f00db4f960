// The stand-in host's mixin bootstrap, standing in for Fabric Loader's: the Java agent that boots sponge-mixin.
package standin.mixin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Locale;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

/**
 * Agent entry point ({@code -javaagent:mixin-agent.jar=CLIENT|SERVER}). Collects the mixin configs named by every
 * {@code fabric.mod.json} on the class path and applies them to classes as they load.
 */
public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws IOException {
        Side side = args == null || args.isBlank() ? Side.SERVER : Side.valueOf(args.trim().toUpperCase(Locale.ROOT));
        List<String> configs = findConfigs(side);

        // The order matters; see MIXIN-NOTES.md.
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(side);
        for (String config : configs) {
            Mixins.addConfiguration(config);
        }
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.gotoDefaultPhase();
        // Mixin's nested helper classes are generated, not on the class path; defining them needs
        // ClassLoader.defineClass, so java.lang is opened to the agent.
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        inst.addTransformer(new MixinClassFileTransformer(service.createTransformer()));
    }

    /** The mixin configs listed by every {@code fabric.mod.json} that apply on {@code side}. */
    static List<String> findConfigs(Side side) throws IOException {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            URL url = mods.nextElement();
            JsonObject mod;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = new Gson().fromJson(reader, JsonObject.class);
            }
            JsonElement mixins = mod.get("mixins");
            if (mixins == null || !mixins.isJsonArray()) {
                continue;
            }
            for (JsonElement entry : mixins.getAsJsonArray()) {
                if (entry.isJsonPrimitive()) {
                    configs.add(entry.getAsString());
                } else if (entry.isJsonObject()) {
                    JsonObject object = entry.getAsJsonObject();
                    JsonElement environment = object.get("environment");
                    String env = environment == null ? "*" : environment.getAsString();
                    if (env.equals("*") || env.equalsIgnoreCase(side.name())) {
                        configs.add(object.get("config").getAsString());
                    }
                }
            }
        }
        return configs;
    }
}
