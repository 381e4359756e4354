// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        // Tags of mixed types are accepted, while Minecraft's ListTag throws on a tag of another
        // type.
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    /** getCompound(i): empty when that element is not a compound. */
    public CompoundTag m_128728_(int index) {
        return index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString(i): "" when that element is not a string. */
    public String m_128778_(int index) {
        return index < list.size() && list.get(index) instanceof StringTag s ? s.getAsString() : "";
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // Minecraft writes one element type byte before the size, not one per element.
        out.writeInt(list.size());
        for (Tag tag : list) {
            out.writeByte(tag.getId());
            tag.write(out);
        }
    }

    static ListTag readList(DataInput in) throws IOException {
        ListTag tag = new ListTag();
        int size = in.readInt();
        for (int i = 0; i < size; i++) tag.add(Tag.read(in.readByte(), in));
        return tag;
    }
}
