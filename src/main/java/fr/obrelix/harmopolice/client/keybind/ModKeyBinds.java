/*
 * Declares one key mapping in its own category, defaulting to the O key; as a static constant it
 * is built once, when the class loads.
 */
package fr.obrelix.harmopolice.client.keybind;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side KeyMappings.
 * Default: O = Open Police Menu
 */
public class ModKeyBinds {
    public static final String KEY_CATEGORY_HARMOPOLICE = "key.categories.harmopolice";

    public static final KeyMapping OPEN_POLICE_MENU = new KeyMapping(
        "key.harmopolice.open_menu",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_O,
        KEY_CATEGORY_HARMOPOLICE
    );
}
