package fr.obrelix.harmopolice.common.data;

/**
 * Grades de la police, du plus bas au plus haut.
 * L'ordre de déclaration compte : canEscort compare les ordinaux et promote/demote suivent cet ordre.
 */
public enum PoliceRank {
    NONE("Civil", "§7"),
    RECRUE("Recrue", "§f"),
    AGENT("Agent", "§a"),
    BRIGADIER("Brigadier", "§2"),
    SERGENT("Sergent", "§b"),
    LIEUTENANT("Lieutenant", "§9"),
    CAPITAINE("Capitaine", "§e"),
    COMMANDANT("Commandant", "§6"),
    COMMISSAIRE("Commissaire", "§c");

    private final String displayName;
    private final String colorCode;

    PoliceRank(String displayName, String colorCode) {
        this.displayName = displayName;
        this.colorCode = colorCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getColoredName() {
        return colorCode + displayName;
    }

    /**
     * Tous les grades sauf NONE sont des policiers.
     */
    public boolean isPoliceOfficer() {
        return this != NONE;
    }

    /**
     * Grade suivant ; le plus haut grade se renvoie lui-même, ce que les commandes lisent comme la limite.
     */
    public PoliceRank promote() {
        PoliceRank[] values = values();
        return ordinal() + 1 < values.length ? values[ordinal() + 1] : this;
    }

    /**
     * Grade précédent ; NONE se renvoie lui-même.
     */
    public PoliceRank demote() {
        return ordinal() > 0 ? values()[ordinal() - 1] : this;
    }

    /**
     * Le nom du grade, quelle que soit la casse ; NONE pour toute autre valeur.
     */
    public static PoliceRank fromString(String name) {
        if (name != null) {
            for (PoliceRank rank : values()) {
                if (rank.name().equalsIgnoreCase(name.trim())) {
                    return rank;
                }
            }
        }
        return NONE;
    }
}
