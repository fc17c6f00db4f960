// Stand-in for Minecraft's KeyMapping: a named control bound to a key, counting presses until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> CONTROLS = new ArrayList<>();
    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final Category category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    /** True once for each press not yet consumed. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Puts a mapping among the game's controls, where presses of its key reach it. */
    public static void addToControls(KeyMapping mapping) {
        CONTROLS.add(mapping);
    }

    /** A key pressed while no screen is open: every control bound to it counts a click. */
    public static void click(int key) {
        for (KeyMapping mapping : CONTROLS) {
            if (mapping.type == InputConstants.Type.KEYSYM && mapping.key == key) mapping.clickCount++;
        }
    }

    /** A heading of the controls screen, registered once by id. */
    public record Category(Identifier id) {
        private static final Set<Identifier> REGISTERED = new HashSet<>();

        public static Category register(Identifier id) {
            if (!REGISTERED.add(id)) throw new IllegalArgumentException("Key category " + id + " is already registered");
            return new Category(id);
        }
    }
}
