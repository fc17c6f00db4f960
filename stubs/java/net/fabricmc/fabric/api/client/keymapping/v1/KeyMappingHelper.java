// Stand-in for Fabric API's KeyMappingHelper: adds a mod's key mapping to the game's controls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MODDED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    /** Each mapping once; it then receives presses of its key. */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        for (KeyMapping existing : MODDED) {
            if (existing == mapping || existing.getName().equals(mapping.getName())) {
                throw new IllegalArgumentException("Key mapping " + mapping.getName() + " is already registered");
            }
        }
        MODDED.add(mapping);
        KeyMapping.addToControls(mapping);
        return mapping;
    }
}
