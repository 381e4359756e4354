// Stand-in for Minecraft's chat Component: a literal text, or a translation key shown as the key itself.
package net.minecraft.network.chat;

public class Component implements FormattedText {
    private final String text;

    protected Component(String text) {
        this.text = text;
    }

    /** literal(text) */
    public static Component m_237113_(String text) {
        return new Component(text);
    }

    /** translatable(key): the stand-in has no language files loaded, so the key is the text. */
    public static Component m_237115_(String key) {
        return new Component(key);
    }

    /** empty() */
    public static Component m_237119_() {
        return new Component("");
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
