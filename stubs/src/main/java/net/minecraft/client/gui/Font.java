// Stand-in for Minecraft's Font: every visible character is 6 px wide, a § code takes none, a line is 9 px.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /** width(text) in px; § and the code character after it take no width. */
    public int m_92895_(String text) {
        return CHAR_WIDTH * visibleChars(text);
    }

    /** width(formattedText) */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth(text, maxPx): the longest prefix of text whose width is at most maxPx. */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '§') {
                i = Math.min(i + 2, text.length());
                continue;
            }
            if (width + CHAR_WIDTH > maxWidth) break;
            width += CHAR_WIDTH;
            i += Character.charCount(text.codePointAt(i));
        }
        return text.substring(0, i);
    }

    /** Visible characters of text (a surrogate pair counts once). */
    private static int visibleChars(String text) {
        int count = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '§') {
                i += 2;
                continue;
            }
            count++;
            i += Character.charCount(text.codePointAt(i));
        }
        return count;
    }
}
