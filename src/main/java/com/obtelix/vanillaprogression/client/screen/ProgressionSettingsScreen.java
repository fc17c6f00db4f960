/*
 * Settings screen with two sliders for the client HUD scale and the quest screen scale, plus a
 * reset button and a done button. Each slider change writes into the shared ClientConfig returned
 * by ClientConfigManager, normalizes it and saves at once, so edits persist before Done is
 * pressed. Closing saves again and shows the parent screen. Sliders hold a 0..1 position that maps
 * linearly onto scales from 0.5 to 2.0.
 */
package com.obtelix.vanillaprogression.client.screen;

import com.obtelix.vanillaprogression.client.config.ClientConfig;
import com.obtelix.vanillaprogression.client.config.ClientConfigManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ProgressionSettingsScreen extends Screen {
    private final Screen parent;
    private ScaleSlider hudScale;
    private ScaleSlider questScreenScale;

    public ProgressionSettingsScreen(Screen parent) {
        super(Component.translatable("screen.vanillaprogression.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Width is clamped to 180..310 pixels, leaving a 20-pixel margin on each side when there
        // is room; e.g. an 854-wide screen gives min(310, 814) = 310 and left = (854 - 310) / 2 =
        // 272.
        int controlWidth = Math.min(310, Math.max(180, this.width - 40));
        int left = (this.width - controlWidth) / 2;
        // The stack is 110 pixels tall (two sliders, reset, done) and sits roughly centred, but
        // never above y 46, so it stays below the title drawn at y 20.
        int top = Math.max(46, this.height / 2 - 62);
        ClientConfig config = ClientConfigManager.config();
        // Sliders are kept in fields so resetDefaults can move them; the final flag picks which
        // config field a slider writes.
        this.hudScale = this.addRenderableWidget(new ScaleSlider(
                left,
                top,
                controlWidth,
                "screen.vanillaprogression.settings.hud_scale",
                config.hudScale,
                true
        ));
        this.questScreenScale = this.addRenderableWidget(new ScaleSlider(
                left,
                top + 28,
                controlWidth,
                "screen.vanillaprogression.settings.quest_scale",
                config.questScreenScale,
                false
        ));
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.vanillaprogression.settings.reset"),
                button -> resetDefaults()
        ).bounds(left, top + 64, controlWidth, 20).build());
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.done"),
                button -> onClose()
        ).bounds(left, top + 90, controlWidth, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Backdrop and title are drawn before super so the widgets render on top of them.
        graphics.fill(0, 0, this.width, this.height, 0xCC21170F);
        graphics.centeredText(this.font, this.title, this.width / 2, 20, 0xFFF4E4B8);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Saved here as well as on each slider change, then the screen that opened this one is
        // restored.
        ClientConfigManager.save();
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void resetDefaults() {
        this.hudScale.setScale(1.0D);
        this.questScreenScale.setScale(1.0D);
    }

    /**
     * Slider whose position stands for a scale of 0.5 + position * 1.5, so it spans 0.5 to 2.0.
     */
    private static final class ScaleSlider extends AbstractSliderButton {
        private static final double MINIMUM = 0.5D;
        private static final double RANGE = 1.5D;

        private final String translationKey;
        private final boolean hud;

        private ScaleSlider(
                int x,
                int y,
                int width,
                String translationKey,
                double scale,
                boolean hud
        ) {
            // The starting position is the config value clamped and mapped to 0..1; updateMessage
            // runs only after the fields are set because the label needs translationKey.
            super(x, y, width, 20, Component.empty(), normalized(scale));
            this.translationKey = translationKey;
            this.hud = hud;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // The label gets the scale as a whole percent; e.g. position 0.5 gives 0.5 + 0.75 =
            // 1.25, shown as 125.
            setMessage(Component.translatable(
                    this.translationKey,
                    Math.round(scale() * 100.0D)
            ));
        }

        @Override
        protected void applyValue() {
            // Every slider movement writes, normalizes and saves the config, so the stored value
            // always follows the slider.
            ClientConfig config = ClientConfigManager.config();
            if (this.hud) {
                config.hudScale = scale();
            } else {
                config.questScreenScale = scale();
            }
            config.normalize();
            ClientConfigManager.save();
        }

        private double scale() {
            return MINIMUM + this.value * RANGE;
        }

        /**
         * Moves the slider, refreshes its label and applies the value, so a reset is written and
         * saved just like a drag.
         */
        private void setScale(double scale) {
            this.value = normalized(scale);
            updateMessage();
            applyValue();
        }

        /**
         * Clamps to 0.5..2.0 before mapping; e.g. 1.0 gives (1.0 - 0.5) / 1.5 ≈ 0.333, and 3.0 is
         * clamped to 2.0, giving 1.0.
         */
        private static double normalized(double scale) {
            return (Math.max(MINIMUM, Math.min(2.0D, scale)) - MINIMUM) / RANGE;
        }
    }
}
