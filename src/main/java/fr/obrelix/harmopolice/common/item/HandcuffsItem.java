/*
 * Cuffs a nearby player or, if the target is already cuffed, toggles or takes over escorting them.
 * All logic runs only when the level's m_5776_ flag is false. To cuff, the user must pass
 * m_20310_(2) or hold a police rank. They must also be free of the cooldown stored as an
 * epoch-millisecond expiry in their own capability. A successful cuff sets a 30-second expiry and
 * a matching 600-tick item cooldown through m_36335_. Escorting is gated by
 * HandcuffHelper.canEscort and handed to its startEscorting and stopEscorting methods.
 */
package fr.obrelix.harmopolice.common.item;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.logic.HandcuffHelper;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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
 * Standard handcuffs for law enforcers.
 * Right-clicking a player with this item cuffs them.
 * Right-clicking a cuffed player with this item starts/stops escorting them.
 */
public class HandcuffsItem extends Item {
    public HandcuffsItem(Properties properties) {
        super(properties);
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (target instanceof Player targetPlayer) {
            if (!player.m_9236_().m_5776_()) {
                double useDist = ServerConfig.HANDCUFF_USE_DISTANCE.get();
                // Squared comparison against the config distance: a setting of 3.0 accepts
                // m_20280_ results up to 9.0.
                if (player.m_20280_(targetPlayer) <= useDist * useDist) {
                    targetPlayer.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                        if (!data.isHandcuffed()) {
                            // One-element arrays carry results out of the ifPresent lambda. If the
                            // user has no capability, isCop and onCooldown stay false, so only
                            // m_20310_(2) can grant access and no cooldown applies.
                            boolean[] isCop = {false};
                            boolean[] onCooldown = {false};
                            long[] remainingTime = {0L};
                            player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(copData -> {
                                isCop[0] = copData.getRank().isPoliceOfficer();
                                // The expiry is wall-clock milliseconds, so remaining is positive
                                // only while the stored expiry lies in the future. A stored expiry
                                // of 0 never blocks.
                                long remaining = copData.getHandcuffCooldownExpiry() - System.currentTimeMillis();
                                if (remaining > 0L) {
                                    onCooldown[0] = true;
                                    remainingTime[0] = remaining;
                                }
                            });

                            // The rank check runs before the cooldown check, so a non-officer sees
                            // the rank message even while a cooldown is recorded.
                            if (!player.m_20310_(2) && !isCop[0]) {
                                player.m_213846_(Component.m_237113_("§c[HarmoPolice] Seuls les policiers peuvent utiliser les menottes."));
                                return;
                            }

                            if (onCooldown[0]) {
                                // Milliseconds are rounded up for the message and divided by 50
                                // for m_41524_. For example, 12,345 ms remaining shows 13s and
                                // passes 246. That is the same 50-ms unit that maps the 30,000 ms
                                // expiry below to 600.
                                long sec = (long) Math.ceil(remainingTime[0] / 1000.0);
                                player.m_213846_(Component.m_237113_("§c[HarmoPolice] Vos menottes sont en récupération. Veuillez attendre encore §e" + sec + "s§c."));
                                if (player instanceof ServerPlayer serverPlayer) {
                                    serverPlayer.m_36335_().m_41524_(this, (int) (remainingTime[0] / 50L));
                                }
                                return;
                            }

                            // The state is set through HandcuffHelper and then read back from
                            // data. The messages and the cooldown below therefore depend on what
                            // the helper actually left in the capability.
                            HandcuffHelper.setHandcuffed(targetPlayer, true);
                            // A cancelled PlayerHandcuffEvent.Pre leaves him free: no message, no cooldown.
                            if (!data.isHandcuffed()) return;
                            player.m_213846_(Component.m_237113_("§a[HarmoPolice] Vous avez menotté " + targetPlayer.m_7755_().getString() + "."));
                            targetPlayer.m_213846_(Component.m_237113_("§c[HarmoPolice] Vous avez été menotté par " + player.m_7755_().getString() + "."));

                            player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(copData -> {
                                // The 30,000 ms expiry and the 600 passed to m_41524_ agree at 50
                                // ms per unit. The cooldown is started only after a successful
                                // cuff.
                                long expiry = System.currentTimeMillis() + 30000L;
                                copData.setHandcuffCooldownExpiry(expiry);
                                if (player instanceof ServerPlayer serverPlayer) {
                                    serverPlayer.m_36335_().m_41524_(this, 600);
                                }
                            });
                        } else {
                            // Escorting logic: Check if officer outranks Recruit
                            if (!HandcuffHelper.canEscort(player)) {
                                player.m_213846_(Component.m_237113_("§c[HarmoPolice] Vous devez avoir un grade supérieur à Recrue pour escorter un suspect."));
                                return;
                            }

                            // There are three cases. If the user is already escorting this
                            // suspect, the escort stops. If someone else is escorting, the user
                            // takes over. If nobody is, the user starts escorting.
                            if (data.isBeingEscorted()) {
                                UUID escortTarget = data.getEscortTarget();
                                // If getEscortTarget returns null, equals yields false and the
                                // take-over branch runs.
                                if (player.m_20148_().equals(escortTarget)) {
                                    // Stop escorting if already escorting this suspect
                                    HandcuffHelper.stopEscorting(targetPlayer);
                                    player.m_213846_(Component.m_237113_("§e[HarmoPolice] Vous avez arrêté d'escorter " + targetPlayer.m_7755_().getString() + "."));
                                    targetPlayer.m_213846_(Component.m_237113_("§e[HarmoPolice] " + player.m_7755_().getString() + " a arrêté de vous escorter."));
                                } else {
                                    HandcuffHelper.startEscorting(targetPlayer, player);
                                    player.m_213846_(Component.m_237113_("§a[HarmoPolice] Vous reprenez l'escorte de " + targetPlayer.m_7755_().getString() + "."));
                                    targetPlayer.m_213846_(Component.m_237113_("§c[HarmoPolice] Vous êtes désormais escorté par " + player.m_7755_().getString() + "."));
                                }
                            } else {
                                HandcuffHelper.startEscorting(targetPlayer, player);
                                player.m_213846_(Component.m_237113_("§a[HarmoPolice] Vous commencez à escorter " + targetPlayer.m_7755_().getString() + "."));
                                targetPlayer.m_213846_(Component.m_237113_("§c[HarmoPolice] Vous êtes désormais escorté par " + player.m_7755_().getString() + "."));
                            }
                        }
                    });
                } else {
                    player.m_213846_(Component.m_237113_("§c[HarmoPolice] Le suspect est trop éloigné pour être menotté."));
                }
            }
            // Player targets always get the m_19078_ result here, even when the lambda returned
            // early on a rank, cooldown or escort refusal.
            return InteractionResult.m_19078_(player.m_9236_().m_5776_());
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Équipement de police servant à restreindre les suspects."));
        tooltip.add(Component.m_237113_("§8Faites un Clic Droit sur un joueur pour le menotter."));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
