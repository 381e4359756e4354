// Stand-in for Minecraft's StringTag: one string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A string NBT tag; this stub accepts a null value, unlike Minecraft, which rejects a null string
 * when the tag is built.
 */
public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    /** valueOf(s) */
    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    public String getAsString() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }
}
