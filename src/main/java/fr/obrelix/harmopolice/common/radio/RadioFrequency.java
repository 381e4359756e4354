/*
 * Holds one police radio channel: a fixed identity (id, creator, creation time), an editable name
 * and description, a set of member UUIDs and a bounded in-memory list of recent messages.
 * RadioManager creates and stores these objects and persists them through toNBT and fromNBT.
 */
package fr.obrelix.harmopolice.common.radio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * Représente une fréquence radio de la police avec ses membres et son historique de messages.
 */
public class RadioFrequency {

    private final UUID                  id;
    private String                      name;
    private String                      description;
    private final UUID                  creatorUuid;
    private final long                  createdAt;
    /**
     * A set, so adding the same player twice leaves a single entry and addMember returns false the
     * second time.
     */
    private final Set<UUID>             members;
    /**
     * Kept in arrival order, oldest first; toNBT never writes it, so a frequency rebuilt by
     * fromNBT starts with an empty history.
     */
    private final List<RadioMessageDTO> messageHistory;

    public RadioFrequency(UUID id, String name, String description, UUID creatorUuid, long createdAt) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.creatorUuid = creatorUuid;
        this.createdAt = createdAt;
        this.members = new HashSet<>();
        // The constructor stores name and description exactly as given, so the null and blank
        // rules of the setters only govern later edits.
        this.messageHistory = new ArrayList<>();
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public UUID getCreatorUuid() { return creatorUuid; }
    public long getCreatedAt() { return createdAt; }
    public Set<UUID> getMembers() { return Collections.unmodifiableSet(members); }
    public int getMemberCount() { return members.size(); }

    /**
     * A null or blank name such as "   " is ignored and the current name is kept.
     */
    public void setName(String name) { this.name = (name != null && !name.isBlank()) ? name : this.name; }
    /**
     * Unlike setName, null is turned into an empty string, so the description can be cleared.
     */
    public void setDescription(String description) { this.description = description != null ? description : ""; }

    public boolean addMember(UUID playerUuid) { return members.add(playerUuid); }
    public boolean removeMember(UUID playerUuid) { return members.remove(playerUuid); }
    public boolean isMember(UUID playerUuid) { return members.contains(playerUuid); }

    public void addMessage(RadioMessageDTO msg) {
        messageHistory.add(msg);
        // Caps the history at 30: appending the 31st message drops the one at index 0, leaving the
        // 30 most recent.
        if (messageHistory.size() > 30) messageHistory.remove(0);
    }

    public List<RadioMessageDTO> getMessageHistory() {
        return Collections.unmodifiableList(messageHistory);
    }

    /** Sérialise en NBT pour persistance dans SavedData */
    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Name", name);
        tag.m_128359_("Description", description);
        tag.m_128362_("CreatorUuid", creatorUuid);
        tag.m_128356_("CreatedAt", createdAt);
        ListTag membersTag = new ListTag();
        for (UUID memberUuid : members) {
            // Each member is stored as its text form and parsed back with UUID.fromString on load.
            membersTag.add(StringTag.m_129297_(memberUuid.toString()));
        }
        tag.m_128365_("Members", membersTag);
        return tag;
    }

    /** Désérialise depuis NBT */
    public static RadioFrequency fromNBT(CompoundTag tag) {
        UUID id = tag.m_128342_("Id");
        String name = tag.m_128461_("Name");
        String desc = tag.m_128461_("Description");
        UUID creatorUuid = tag.m_128342_("CreatorUuid");
        long createdAt = tag.m_128454_("CreatedAt");
        RadioFrequency freq = new RadioFrequency(id, name, desc, creatorUuid, createdAt);
        // 8 = type NBT des chaînes
        ListTag membersTag = tag.m_128437_("Members", 8);
        for (int i = 0; i < membersTag.size(); i++) {
            try {
                // Writes into the set directly rather than through addMember; an entry that is not
                // a valid UUID string is skipped and the rest still load.
                freq.members.add(UUID.fromString(membersTag.m_128778_(i)));
            } catch (IllegalArgumentException e) {
                // UUID invalide, ignoré
            }
        }
        return freq;
    }
}
