package fr.obrelix.harmopolice.common.data;

/**
 * Statut radio d'un policier. L'ordre de déclaration est celui du cycle du bouton STATUT.
 */
public enum PlayerStatus {
    DISPONIBLE("Disponible", "§a"),
    EN_INTERVENTION("En intervention", "§c"),
    OCCUPE("Occupé", "§6"),
    HORS_SERVICE("Hors service", "§7");

    private final String displayName;
    private final String colorCode;

    PlayerStatus(String displayName, String colorCode) {
        this.displayName = displayName;
        this.colorCode = colorCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getColorCode() {
        return colorCode;
    }

    /**
     * Le nom du statut, quelle que soit la casse ; DISPONIBLE pour toute valeur inconnue.
     */
    public static PlayerStatus fromString(String name) {
        if (name != null) {
            for (PlayerStatus status : values()) {
                if (status.name().equalsIgnoreCase(name.trim())) {
                    return status;
                }
            }
        }
        return DISPONIBLE;
    }
}
