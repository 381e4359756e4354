package fr.obrelix.harmopolice.common.radio;

import fr.obrelix.harmopolice.common.data.PlayerStatus;
import fr.obrelix.harmopolice.common.data.PoliceRank;

/**
 * Membre d'une fréquence radio (vue client).
 */
public record RadioMemberDTO(String playerName, PoliceRank rank, boolean isOnline, PlayerStatus status) {}
