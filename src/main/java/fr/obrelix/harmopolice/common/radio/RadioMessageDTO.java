package fr.obrelix.harmopolice.common.radio;

import fr.obrelix.harmopolice.common.data.PoliceRank;

/**
 * Message de l'historique d'une fréquence radio (vue client).
 */
public record RadioMessageDTO(String senderName, PoliceRank senderRank, String message, long timestamp) {}
