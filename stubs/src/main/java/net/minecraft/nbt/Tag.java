// Stand-in for Minecraft's NBT Tag: a typed value that writes itself to a data stream.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1, TAG_LONG = 4, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;

    byte getId();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_BYTE -> new ByteTag(in.readByte());
            case TAG_LONG -> new LongTag(in.readLong());
            case TAG_STRING -> StringTag.m_129297_(in.readUTF());
            case TAG_LIST -> ListTag.readList(in);
            case TAG_COMPOUND -> CompoundTag.readCompound(in);
            case TAG_INT_ARRAY -> IntArrayTag.readArray(in);
            // Ids 2, 3, 5, 6, 7 and 12, which Minecraft reads, throw here.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
