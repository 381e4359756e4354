/*
 * Removes handcuffs from a player when the key is used on them; the logic runs only when the
 * level's m_5776_ flag is false. The use method checks the configured HANDCUFF_USE_DISTANCE, then
 * reads the target's police capability. If the target is cuffed, it calls
 * HandcuffHelper.setHandcuffed with false and messages both players. Unlike the handcuffs and
 * breathalyzer, this method makes no rank or m_20310_ check. The tooltip adds two fixed lines.
 */
package fr.obrelix.harmopolice.common.item;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.logic.HandcuffHelper;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Universal metal key for law enforcers.
 * Used to remove handcuffs from a suspect.
 */
public class HandcuffKeyItem extends Item {
    public HandcuffKeyItem(Properties properties) {
        super(properties);
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (target instanceof Player targetPlayer) {
            if (!player.m_9236_().m_5776_()) {
                double useDist = ServerConfig.HANDCUFF_USE_DISTANCE.get();
                // Squared-distance comparison: a config value of 3.0 accepts m_20280_ results up
                // to 9.0. Out of range sends a message but still returns the m_19078_ result
                // rather than FAIL.
                if (player.m_20280_(targetPlayer) <= useDist * useDist) {
                    targetPlayer.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                        // A target without the police capability reaches neither branch, so
                        // nothing is unlocked and no message is sent.
                        if (data.isHandcuffed()) {
                            HandcuffHelper.setHandcuffed(targetPlayer, false);
                            player.m_213846_(Component.m_237113_("§a[HarmoPolice] Vous avez retiré les menottes de " + targetPlayer.m_7755_().getString() + "."));
                            targetPlayer.m_213846_(Component.m_237113_("§a[HarmoPolice] Vos menottes ont été retirées par " + player.m_7755_().getString() + "."));
                        } else {
                            player.m_213846_(Component.m_237113_("§c[HarmoPolice] Ce joueur n'est pas menotté."));
                        }
                    });
                } else {
                    player.m_213846_(Component.m_237113_("§c[HarmoPolice] Le suspect est trop éloigné pour utiliser la clé."));
                }
            }
            // Player targets get this result whether or not the cuffs were removed; non-player
            // targets get PASS below.
            return InteractionResult.m_19078_(player.m_9236_().m_5776_());
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Clé métallique universelle de police."));
        tooltip.add(Component.m_237113_("§8Faites un Clic Droit sur un joueur menotté pour le libérer."));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
