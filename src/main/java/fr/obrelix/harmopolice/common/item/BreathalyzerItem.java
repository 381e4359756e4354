/*
 * Lets an officer start a breath test on another player by using this item on them. The use method
 * first checks the officer: a police rank in their capability, or a passing m_20310_(2). It then
 * checks the configured handcuff distance and whether the suspect is already being tested. On
 * success it writes the new test state into the suspect's capability, sends
 * S2CRequestBreathTestPacket to the suspect's client and messages both players. The tooltip method
 * only adds two fixed lines.
 */
package fr.obrelix.harmopolice.common.item;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.logic.HandcuffHelper;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRequestBreathTestPacket;

import java.util.List;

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
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Breathalyzer equipment for law enforcers.
 * Used to request a blood alcohol content (BAC) blow from a suspect.
 */
public class BreathalyzerItem extends Item {
    public BreathalyzerItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns PASS when the target is not a player. For player targets it returns the m_19078_
     * result of the level's m_5776_ flag, except in the two FAIL cases below.
     */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (target instanceof Player targetPlayer) {
            // All checks and state changes run only when m_5776_ is false and the user is a
            // ServerPlayer. Otherwise the method falls straight through to the m_19078_ return.
            if (!player.m_9236_().m_5776_() && player instanceof ServerPlayer serverOfficer) {
                // A one-element array lets the ifPresent lambda hand the rank result back. If the
                // officer has no capability it stays false, so only m_20310_(2) can grant access.
                boolean[] isCop = {false};
                serverOfficer.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                    if (data.getRank().isPoliceOfficer()) {
                        isCop[0] = true;
                    }
                });
                if (serverOfficer.m_20310_(2) || isCop[0]) {
                    double useDist = ServerConfig.HANDCUFF_USE_DISTANCE.get();
                    // Compares m_20280_ against the squared config value, so a distance setting of
                    // 4.0 accepts results up to 16.0.
                    if (serverOfficer.m_20280_(targetPlayer) <= useDist * useDist) {
                        targetPlayer.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                            // The return below exits only the lambda. The method still ends with
                            // the m_19078_ result, not FAIL, when a test is already running.
                            if (data.isBeingTested()) {
                                serverOfficer.m_213846_(Component.m_237113_("§c[HarmoPolice] Un test d'éthylotest est déjà en cours sur ce suspect."));
                                return;
                            }

                            // Start BAC checking logic
                            HandcuffHelper.setBeingTested(targetPlayer, true);
                            // Progress is reset to 0 and blowing to false, and the officer's UUID
                            // is stored. This clears values left from an earlier test before the
                            // request packet goes out.
                            data.setTestingOfficer(serverOfficer.m_20148_());
                            data.setTestProgress(0);
                            data.setBlowing(false);

                            // Ask the suspect's client to start the breath test
                            if (targetPlayer instanceof ServerPlayer serverSuspect) {
                                PacketHandler.INSTANCE.send(
                                        PacketDistributor.PLAYER.with(() -> serverSuspect),
                                        new S2CRequestBreathTestPacket()
                                );
                            }

                            // Inform officer
                            serverOfficer.m_213846_(Component.m_237113_("§a[HarmoPolice] Demande de test envoyée à §e" + targetPlayer.m_7755_().getString() + "§a. Attente du souffle..."));

                            // Inform suspect
                            targetPlayer.m_213846_(Component.m_237113_("§6[HarmoPolice] L'officier §e" + serverOfficer.m_7755_().getString() + " §6vous demande de souffler. Maintenez §eSNEAK (Maj) §6pour souffler."));
                        });
                    } else {
                        // When the suspect is out of range, the officer is told and FAIL is
                        // returned without touching the suspect's capability.
                        serverOfficer.m_213846_(Component.m_237113_("§c[HarmoPolice] Le suspect est trop éloigné pour souffler dans l'éthylotest."));
                        return InteractionResult.FAIL;
                    }
                } else {
                    serverOfficer.m_213846_(Component.m_237113_("§c[HarmoPolice] Seuls les policiers peuvent utiliser l'éthylotest."));
                    return InteractionResult.FAIL;
                }
            }
            return InteractionResult.m_19078_(player.m_9236_().m_5776_());
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The two fixed lines are added before the superclass call adds its own tooltip
        // contributions.
        tooltip.add(Component.m_237113_("§7Équipement de police (éthylotest) pour tester les conducteurs."));
        tooltip.add(Component.m_237113_("§8Faites un Clic Droit sur un joueur pour lancer le test."));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
