/*
 * Keeps every police radio frequency in one SavedData object, keyed by frequency id. get resolves
 * the shared instance under DATA_NAME, load rebuilds the map from the "Frequencies" list, and
 * m_7176_ writes that list back. Each method that changes the map or a member set calls m_77762_
 * only when a change really happened, so rejected or no-op calls leave the data untouched.
 */
package fr.obrelix.harmopolice.common.radio;

import fr.obrelix.harmopolice.HarmoPolice;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Gestionnaire global des fréquences radio de la police.
 * Stocké dans le conteneur SavedData de l'Overworld.
 */
public class RadioManager extends SavedData {

    public static final String DATA_NAME = "harmopolice_radio";
    /**
     * A LinkedHashMap keeps insertion order, so saving, reloading and listing return frequencies
     * in creation order.
     */
    private final Map<UUID, RadioFrequency> frequencies = new LinkedHashMap<>();

    // --- Chargement/Sauvegarde NBT ---

    public static RadioManager load(CompoundTag tag) {
        RadioManager manager = new RadioManager();
        // 10 = type NBT des compounds
        ListTag freqList = tag.m_128437_("Frequencies", 10);
        for (int i = 0; i < freqList.size(); i++) {
            try {
                // A frequency that throws while being read is logged and skipped, so one damaged
                // entry does not stop the others; the key is the id read from the tag, so a
                // repeated id replaces the earlier entry.
                RadioFrequency freq = RadioFrequency.fromNBT(freqList.m_128728_(i));
                manager.frequencies.put(freq.getId(), freq);
            } catch (Exception e) {
                HarmoPolice.LOGGER.warn("[RadioManager] Impossible de charger une fréquence radio depuis NBT : {}", e.getMessage());
            }
        }
        HarmoPolice.LOGGER.info("[RadioManager] {} fréquence(s) radio chargée(s).", manager.frequencies.size());
        return manager;
    }

    @Override
    @Nonnull
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag freqList = new ListTag();
        for (RadioFrequency freq : frequencies.values()) {
            freqList.add(freq.toNBT());
        }
        tag.m_128365_("Frequencies", freqList);
        return tag;
    }

    // --- Accès ---

    public static RadioManager get(ServerLevel level) {
        // The passed level only serves to reach the server; the data is looked up on the level
        // held in overworld, so calls made from different levels resolve to the same stored data.
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
            RadioManager::load,
            RadioManager::new,
            DATA_NAME
        );
    }

    // --- Logique métier ---

    public Optional<RadioFrequency> createFrequency(String name, String description, UUID creatorUuid) {
        // Vérifier que le nom n'est pas déjà pris
        boolean nameExists = frequencies.values().stream()
            .anyMatch(f -> f.getName().equalsIgnoreCase(name));
        // Names are unique ignoring case: with "Alpha" present, creating "ALPHA" returns an empty
        // Optional and nothing is stored.
        if (nameExists) return Optional.empty();

        // The id is random and the creation time is wall-clock milliseconds.
        UUID id = UUID.randomUUID();
        RadioFrequency freq = new RadioFrequency(id, name, description, creatorUuid, System.currentTimeMillis());
        frequencies.put(id, freq);
        this.m_77762_();
        HarmoPolice.LOGGER.info("[RadioManager] Fréquence créée : '{}' ({})", name, id);
        return Optional.of(freq);
    }

    public boolean deleteFrequency(UUID id) {
        RadioFrequency removed = frequencies.remove(id);
        if (removed != null) {
            this.m_77762_();
            HarmoPolice.LOGGER.info("[RadioManager] Fréquence supprimée : '{}' ({})", removed.getName(), id);
            return true;
        }
        return false;
    }

    @Nullable
    public RadioFrequency getFrequency(UUID id) { return frequencies.get(id); }

    @Nullable
    public RadioFrequency getFrequencyByName(String name) {
        // Compares names ignoring case and returns the first match in map order, or null when none
        // matches.
        return frequencies.values().stream()
            .filter(f -> f.getName().equalsIgnoreCase(name))
            .findFirst().orElse(null);
    }

    public Collection<RadioFrequency> getAllFrequencies() {
        // Read-only view over the live map, so it reflects later creations and deletions but
        // rejects changes made through it.
        return Collections.unmodifiableCollection(frequencies.values());
    }

    public int size() { return frequencies.size(); }

    /** Ajoute un joueur à une fréquence */
    public boolean addMember(UUID frequencyId, UUID playerUuid) {
        // Returns false both for an unknown frequency id and when the set did not change, for
        // example when adding a player who is already a member; callers cannot tell these cases
        // apart.
        RadioFrequency freq = frequencies.get(frequencyId);
        if (freq == null) return false;
        boolean added = freq.addMember(playerUuid);
        if (added) this.m_77762_();
        return added;
    }

    /** Retire un joueur d'une fréquence */
    public boolean removeMember(UUID frequencyId, UUID playerUuid) {
        RadioFrequency freq = frequencies.get(frequencyId);
        if (freq == null) return false;
        boolean removed = freq.removeMember(playerUuid);
        if (removed) this.m_77762_();
        return removed;
    }
}
