// Stand-in for Blaze3D's InputConstants: key kinds and the GLFW key codes this mod and the screens read.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/**
 * Only these twelve key codes are declared here, each set to the same GLFW value Minecraft uses;
 * Minecraft's class also has many more keys and input helpers.
 */
public final class InputConstants {
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_RETURN = GLFW.GLFW_KEY_ENTER;
    public static final int KEY_NUMPADENTER = GLFW.GLFW_KEY_KP_ENTER;
    public static final int KEY_SPACE = GLFW.GLFW_KEY_SPACE;
    public static final int KEY_BACKSPACE = GLFW.GLFW_KEY_BACKSPACE;
    public static final int KEY_DELETE = GLFW.GLFW_KEY_DELETE;
    public static final int KEY_LEFT = GLFW.GLFW_KEY_LEFT;
    public static final int KEY_RIGHT = GLFW.GLFW_KEY_RIGHT;
    public static final int KEY_UP = GLFW.GLFW_KEY_UP;
    public static final int KEY_DOWN = GLFW.GLFW_KEY_DOWN;
    public static final int KEY_HOME = GLFW.GLFW_KEY_HOME;
    public static final int KEY_END = GLFW.GLFW_KEY_END;

    private InputConstants() {
    }

    /**
     * Only the three constants are declared here; Minecraft's Type also carries each kind's name
     * prefix and key lookup.
     */
    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
