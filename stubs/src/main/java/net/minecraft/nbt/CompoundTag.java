// Stand-in for Minecraft's CompoundTag: named tags; a getter of a missing or other-typed key gives a default.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    /** putUUID */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits(), least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] { (int) (most >> 32), (int) most, (int) (least >> 32), (int) least }));
    }

    /** put */
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        // Only a ByteTag counts here. Minecraft's getBoolean reads any numeric tag, so a LongTag
        // of 1 gives false in this stub but true there.
        return tags.get(key) instanceof ByteTag b && b.value() != 0;
    }

    /** getString */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    /** getLong */
    public long m_128454_(String key) {
        // A ByteTag gives 0 here, while Minecraft's getLong converts any numeric tag.
        return tags.get(key) instanceof LongTag l ? l.value() : 0L;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag a) || a.values().length != 4) {
            throw new IllegalArgumentException("No UUID under " + key);
        }
        int[] v = a.values();
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    /** getCompound */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** contains(key) */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type id) */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        // Minecraft also takes type 99 to mean any numeric tag, but here 99 matches nothing.
        return tag != null && tag.getId() == type;
    }

    /** getList(key, element type) */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    static CompoundTag readCompound(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
