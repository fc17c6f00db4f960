// Stand-in for Fabric API's HudElementRegistry: mod HUD layers placed after the game's own layers.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<Attached> ATTACHED = new ArrayList<>();

    private HudElementRegistry() {
    }

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        if (ATTACHED.stream().anyMatch(attached -> attached.id().equals(id))) {
            throw new IllegalArgumentException("HUD element " + id + " is already registered");
        }
        ATTACHED.add(new Attached(after, id, element));
    }

    /** Draws, in registration order, the elements attached after the given layer (called by the Gui). */
    public static void extractAfter(Identifier layer, GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        for (Attached attached : ATTACHED) {
            if (attached.after().equals(layer)) attached.element().extractRenderState(graphics, tickCounter);
        }
    }

    private record Attached(Identifier after, Identifier id, HudElement element) {
    }
}
