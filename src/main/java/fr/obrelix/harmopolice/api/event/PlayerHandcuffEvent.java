package fr.obrelix.harmopolice.api.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Événement Forge déclenché lorsqu'un joueur est menotté ou démenotté.
 */
public class PlayerHandcuffEvent extends PlayerEvent {

    /**
     * The target state: true when cuffing, false when releasing. Pre and Post carry the same
     * meaning.
     */
    private final boolean handcuffed;

    public PlayerHandcuffEvent(Player player, boolean handcuffed) {
        super(player);
        this.handcuffed = handcuffed;
    }

    /**
     * Retourne si le joueur est désormais menotté (true) ou libéré (false).
     */
    public boolean isHandcuffed() {
        return handcuffed;
    }

    /**
     * Événement déclenché avant le changement d'état des menottes.
     * Peut être annulé.
     */
    @Cancelable
    public static class Pre extends PlayerHandcuffEvent {
        public Pre(Player player, boolean handcuffed) {
            super(player, handcuffed);
        }
    }

    /**
     * Événement déclenché après le changement d'état des menottes.
     */
    public static class Post extends PlayerHandcuffEvent {
        public Post(Player player, boolean handcuffed) {
            super(player, handcuffed);
        }
    }
}
