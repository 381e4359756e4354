/*
 * Checks the rank ladder: promote and demote move one step and stop at NONE and COMMISSAIRE, and
 * fromString ignores case and maps unknown or null names to NONE, which is not an officer rank.
 */
package fr.obrelix.harmopolice.common.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class PoliceRankTest {
    @Test
    void promoteAndDemoteStopAtTheEnds() {
        // NONE steps up to RECRUE, so the ladder starts just above it.
        assertEquals(PoliceRank.RECRUE, PoliceRank.NONE.promote());
        assertEquals(PoliceRank.COMMISSAIRE, PoliceRank.COMMANDANT.promote());
        assertEquals(PoliceRank.COMMISSAIRE, PoliceRank.COMMISSAIRE.promote());
        assertEquals(PoliceRank.LIEUTENANT, PoliceRank.CAPITAINE.demote());
        assertEquals(PoliceRank.NONE, PoliceRank.NONE.demote());
    }

    @Test
    void fromStringIgnoresCaseAndFallsBackToNone() {
        assertEquals(PoliceRank.SERGENT, PoliceRank.fromString("sErGeNt"));
        assertEquals(PoliceRank.NONE, PoliceRank.fromString("GENERAL"));
        assertEquals(PoliceRank.NONE, PoliceRank.fromString(null));
        assertFalse(PoliceRank.NONE.isPoliceOfficer());
    }
}
