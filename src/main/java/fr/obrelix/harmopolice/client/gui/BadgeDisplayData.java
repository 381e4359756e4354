package fr.obrelix.harmopolice.client.gui;

import fr.obrelix.harmopolice.common.data.PoliceRank;

import java.util.UUID;

/**
 * Client-side container for badge display data sent from the server.
 * Immutable — extracted from S2CBadgeDataPacket fields.
 */
public record BadgeDisplayData(
        UUID subjectUuid,
        String playerName,
        PoliceRank rank,
        String badgeNumber,
        String matricule,
        String service,
        long recruitmentDate
) {}
