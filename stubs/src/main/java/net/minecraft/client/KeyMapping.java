// Stand-in for Minecraft's KeyMapping: a named key binding that counts its presses until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final int keyCode;
    private int clickCount;

    /** The name, the input type and the category only matter to the controls menu, which the stand-in has not. */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    /** consumeClick(): true once for each press counted since the last calls. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /** Counts one press of the bound key. */
    public void click() {
        clickCount++;
    }
}
