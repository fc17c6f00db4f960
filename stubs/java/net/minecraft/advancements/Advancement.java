// Stand-in for Minecraft's Advancement: parent, display and criteria read from data.
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** The display is kept as its title text; criteria by name, with their trigger id. */
public record Advancement(Optional<Identifier> parent, Optional<String> display, Map<String, String> criteria) {
    public boolean isRoot() {
        return parent.isEmpty();
    }
}
