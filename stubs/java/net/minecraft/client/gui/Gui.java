// Stand-in for Minecraft's Gui: the open screen and the HUD, whose chat layer is followed by the layers mods attach.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    /** Chat lines stay on the HUD for ten seconds. */
    private static final int CHAT_TICKS = 200;
    private final Minecraft minecraft;
    private final List<ChatLine> chat = new ArrayList<>();
    private Screen screen;
    private int ticks;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** Shows a screen (laid out for the window) or, with null, returns to the game. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(minecraft, minecraft.guiWidth(), minecraft.guiHeight());
    }

    public void addMessage(Component message) {
        chat.add(new ChatLine(message.getString(), ticks));
    }

    public void tick() {
        ticks++;
    }

    /** The HUD: recent chat at the bottom left, newest lowest, then what is attached after chat. */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        int y = graphics.guiHeight() - 48;
        List<ChatLine> recent = chat.stream().filter(line -> ticks - line.tick() < CHAT_TICKS).toList().reversed();
        for (ChatLine line : recent.subList(0, Math.min(10, recent.size()))) {
            graphics.fill(2, y - 1, 322, y + 8, 0x80000000);
            graphics.text(minecraft.font, minecraft.font.plainSubstrByWidth(line.text(), 316), 4, y, 0xFFFFFFFF, true);
            y -= 9;
        }
        HudElementRegistry.extractAfter(VanillaHudElements.CHAT, graphics, tickCounter);
    }

    private record ChatLine(String text, int tick) {
    }
}
