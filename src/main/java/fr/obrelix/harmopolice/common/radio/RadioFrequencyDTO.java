package fr.obrelix.harmopolice.common.radio;

import java.util.List;
import java.util.UUID;

/**
 * DTO pour l'affichage client d'une fréquence radio.
 */
public record RadioFrequencyDTO(
    UUID id,
    String name,
    String description,
    int memberCount,
    boolean isMember,                    // Si le joueur courant est membre
    List<RadioMemberDTO> members,
    List<RadioMessageDTO> messageHistory // Historique des messages
) {}
