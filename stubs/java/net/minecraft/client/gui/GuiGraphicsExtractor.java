// Stand-in for Minecraft's GuiGraphicsExtractor: paints GUI elements into an image (GUI units times the image's scale), with a pose matrix and scissor.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** Glyphs of the fixed-width stand-in font, drawn one to each 6-unit cell. */
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private static final Map<Identifier, BufferedImage> SPRITES = new HashMap<>();
    private static boolean noFonts;
    private final BufferedImage image;
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle2D> scissors = new ArrayDeque<>();
    private Runnable tooltip;

    /** With a null image nothing is painted, but everything drawn still goes through the same calls. */
    public GuiGraphicsExtractor(BufferedImage image, int guiWidth, int guiHeight) {
        this.image = image;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        paint(color, 1.0F, g -> g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void horizontalLine(int x1, int x2, int y, int color) {
        fill(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // The shadow is the colour at a quarter brightness, one unit down and right.
        if (shadow) glyphs(text, x + 1, y + 1, (color & 0xFF000000) | (color & 0xFCFCFC) >> 2);
        glyphs(text, x, y, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    /** An item as a small square in a colour of its own. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        // An item is only a coloured square whose colour comes from a hash of the item's string
        // form, unlike Minecraft, which draws the item's model or icon together with its count and
        // decorations.
        fill(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | stack.getItem().toString().hashCode() * 0x9E3779B1 >>> 8);
        outline(x + 2, y + 2, 12, 12, 0xFF1E1E1E);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, 1.0F);
    }

    /** The sprite's texture stretched over the area. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, float alpha) {
        // The texture is stretched over the whole area with no nine-slice or tiling, unlike
        // Minecraft, which follows the sprite's scaling settings from the GUI atlas.
        paint(0xFFFFFFFF, alpha, g -> g.drawImage(sprite(sprite), x, y, width, height, null));
    }

    /** Clips drawing to the area (placed by the current pose) within any enclosing scissor. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        Rectangle2D area = new Rectangle2D.Float(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
        if (!scissors.isEmpty()) area = area.createIntersection(scissors.peek());
        scissors.push(area.isEmpty() ? new Rectangle2D.Float() : area);
    }

    public void disableScissor() {
        scissors.pop();
    }

    /** A tooltip drawn over everything once the frame's other elements are done. */
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        String line = text.getString();
        tooltip = () -> {
            int width = font.width(line);
            int left = Math.min(x + 12, guiWidth - width - 4);
            int top = Math.max(4, y - 12);
            fill(left - 3, top - 3, left + width + 3, top + font.lineHeight + 2, 0xF0100010);
            outline(left - 3, top - 3, width + 6, font.lineHeight + 5, 0xFF5000FF);
            text(font, line, left, top, 0xFFFFFFFF, true);
        };
    }

    /** Draws what was deferred to the end of the frame (the tooltip), outside any pose or scissor. */
    public void extractDeferredElements() {
        if (tooltip == null) return;
        pose.pushMatrix().identity();
        Deque<Rectangle2D> saved = new ArrayDeque<>(scissors);
        scissors.clear();
        tooltip.run();
        tooltip = null;
        scissors.addAll(saved);
        pose.popMatrix();
    }

    private void glyphs(String text, int x, int y, int color) {
        if (color >>> 24 == 0) return;
        paint(color, 1.0F, g -> {
            g.setFont(GLYPHS);
            // Each character takes a fixed 6-unit cell and is drawn with a monospaced AWT font, or
            // as a filled block once text drawing has failed, unlike Minecraft, whose own font
            // gives each glyph its own width.
            for (int index = 0; index < text.length(); index++) {
                char glyph = text.charAt(index);
                if (glyph == ' ') continue;
                int left = x + index * Font.CHAR_WIDTH;
                if (!noFonts) {
                    try {
                        g.drawString(String.valueOf(glyph), left, y + 7);
                        continue;
                    } catch (Throwable missingFonts) {
                        noFonts = true;
                    }
                }
                g.fillRect(left, y + 1, Font.CHAR_WIDTH - 1, 6);
            }
        });
    }

    private void paint(int color, float alpha, Consumer<Graphics2D> painter) {
        if (image == null) return;
        Graphics2D g = image.createGraphics();
        try {
            float pixels = (float) image.getWidth() / guiWidth;
            g.scale(pixels, pixels);
            if (!scissors.isEmpty()) g.clip(scissors.peek());
            g.transform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0.0F, Math.min(1.0F, alpha))));
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setColor(new Color(color, true));
            painter.accept(g);
        } finally {
            g.dispose();
        }
    }

    /** A sprite's texture from assets/<ns>/textures/gui/sprites/<path>.png; a missing one is magenta. */
    private static synchronized BufferedImage sprite(Identifier id) {
        return SPRITES.computeIfAbsent(id, key -> {
            String path = "assets/" + key.getNamespace() + "/textures/gui/sprites/" + key.getPath() + ".png";
            try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream(path)) {
                if (in != null) return ImageIO.read(in);
            } catch (Exception exception) {
                System.err.println("Could not read sprite " + path + ": " + exception);
            }
            // A missing sprite is a single magenta pixel stretched over the area, not Minecraft's
            // magenta and black checkered missing texture.
            BufferedImage missing = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            missing.setRGB(0, 0, 0xFFFF00FF);
            return missing;
        });
    }
}
