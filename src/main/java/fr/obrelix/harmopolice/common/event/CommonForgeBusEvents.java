/*
 * Forge-bus event handlers for the police features, built around the player police data capability
 * that is attached to every player here. The handlers carry that data across clone, login,
 * dimension change and respawn, and turn the stored millisecond expiry back into a handcuff item
 * cooldown. A server-side end-of-tick step drives escort following and breath-test progress. Other
 * handlers block actions of handcuffed players, keep an escorted suspect on the officer's vehicle,
 * clear escorts on death and logout, and open badges. State is shared through HandcuffHelper's
 * static sets of handcuffed, escorted and tested UUIDs, its ACTIVE_ESCORTS map from officer UUID
 * to suspect UUID, and the FOLLOWING_OFFICER_ONTO_VEHICLE set.
 */
package fr.obrelix.harmopolice.common.event;

import fr.obrelix.harmopolice.HarmoPolice;
import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.command.HarmoPoliceCommand;
import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.logic.HandcuffHelper;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SBreathProgressPacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SOpenBadgePacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SPlayerStrugglePacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CBreathProgressSyncPacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CPlayerHandcuffSyncPacket;
import fr.obrelix.harmopolice.common.registry.ModItems;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "harmopolice", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CommonForgeBusEvents {

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only Player entities get the police data, so every getCapability call on a player in
        // this class can find it, while other entities return an empty optional.
        if (event.getObject() instanceof Player) {
            event.addCapability(new ResourceLocation("harmopolice", "player_police_data"), new PlayerPoliceDataProvider());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        Player clone = event.getEntity();

        // The original entity's capabilities must be revived before its data can be read, and they
        // are invalidated again at the end once the copy is done.
        original.reviveCaps();
        original.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(oldData -> {
            clone.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(newData -> {
                // Copies the persistent fields one by one; escort and breath-test state (escort
                // target, testing officer, test progress, blowing) is not copied here, so a cloned
                // player carries none of it over from these lines.
                newData.setHandcuffed(oldData.isHandcuffed());
                newData.setRank(oldData.getRank());
                newData.setStatus(oldData.getStatus());
                newData.setBadgeNumber(oldData.getBadgeNumber());
                newData.setMatricule(oldData.getMatricule());
                newData.setService(oldData.getService());
                newData.setRecruitmentDate(oldData.getRecruitmentDate());
                newData.setHandcuffCooldownExpiry(oldData.getHandcuffCooldownExpiry());

                // Besides copying the flag, the clone is passed through
                // HandcuffHelper.setHandcuffed, so any helper-side work tied to handcuffing, such
                // as the HANDCUFFED_PLAYERS set, is redone for the new entity.
                if (oldData.isHandcuffed()) {
                    HandcuffHelper.setHandcuffed(clone, true);
                }

                // Réappliquer le cooldown restant des menottes au nouveau joueur
                if (clone instanceof ServerPlayer serverPlayer) {
                    // Expiry is a wall-clock millisecond value, so time spent dead or offline
                    // still counts down; an expiry already in the past gives remaining ≤ 0 and no
                    // cooldown is set.
                    long remaining = oldData.getHandcuffCooldownExpiry() - System.currentTimeMillis();
                    if (remaining > 0) {
                        // Milliseconds become ticks at 50 ms per tick, e.g. 4 000 ms left gives 80
                        // ticks; integer division drops any partial tick.
                        serverPlayer.m_36335_().m_41524_(ModItems.HANDCUFFS.get(), (int) (remaining / 50L));
                    }
                }
            });
        });
        // Pairs with reviveCaps above so the discarded original entity holds no live capabilities
        // afterwards.
        original.invalidateCaps();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Adds the mod's command tree to the dispatcher each time Forge asks for commands to be
        // registered.
        HarmoPoliceCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            if (player instanceof ServerPlayer serverPlayer) {
                // Re-runs the helper with the saved flag on login, so helper state kept outside
                // the capability, such as HANDCUFFED_PLAYERS, matches the loaded data again.
                HandcuffHelper.setHandcuffed(player, data.isHandcuffed());

                // Same conversion as in onPlayerClone: a stored expiry 10 000 ms ahead becomes a
                // 200-tick cooldown on the handcuffs item.
                long remaining = data.getHandcuffCooldownExpiry() - System.currentTimeMillis();
                if (remaining > 0) {
                    serverPlayer.m_36335_().m_41524_(ModItems.HANDCUFFS.get(), (int) (remaining / 50L));
                }
            }
        });
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        Player player = event.getEntity();
        // Only server players get the cooldown reapplied and the handcuff state resent after
        // moving between dimensions.
        if (player instanceof ServerPlayer serverPlayer) {
            player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                long remaining = data.getHandcuffCooldownExpiry() - System.currentTimeMillis();
                if (remaining > 0) {
                    serverPlayer.m_36335_().m_41524_(ModItems.HANDCUFFS.get(), (int) (remaining / 50L));
                }
            });
            // Sends the handcuff state out again after the player has moved to the new dimension.
            HandcuffHelper.syncToClients(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        // Runs only on the side the other handlers call the server; the maps cleared below are
        // only filled there.
        if (!player.m_9236_().m_5776_()) {
            UUID playerUuid = player.m_20148_();

            // 1. Nettoyer les maps globales et caches
            HandcuffHelper.HANDCUFFED_PLAYERS.remove(playerUuid);
            HandcuffHelper.ESCORTED_PLAYERS.remove(playerUuid);
            HandcuffHelper.PLAYERS_UNDER_TEST.remove(playerUuid);
            // Drops the per-player timestamps kept by the three client-to-server packet handlers,
            // so each map holds no entry for a player who has left.
            C2SPlayerStrugglePacket.LAST_STRUGGLE_PACKET_TIME.remove(playerUuid);
            C2SOpenBadgePacket.LAST_BADGE_REQUEST_TIME.remove(playerUuid);
            C2SBreathProgressPacket.LAST_BREATH_PACKET_TIME.remove(playerUuid);
            
            // Arrêter l'escorte du suspect si le joueur déconnecté était l'officier
            UUID suspectUuid = HandcuffHelper.ACTIVE_ESCORTS.get(playerUuid);
            if (suspectUuid != null) {
                Player suspect = player.m_9236_().m_46003_(suspectUuid);
                if (suspect == null && player.m_20194_() != null) {
                    suspect = player.m_20194_().m_6846_().m_11259_(suspectUuid);
                }
                if (suspect != null) {
                    HandcuffHelper.stopEscorting(suspect);
                }
            }

            // 2. Traiter la logique métier et retirer les effets de la capability
            player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                // Retirer les effets d'escorte si le joueur est un suspect escorté
                if (data.isBeingEscorted()) {
                    HandcuffHelper.stopEscorting(player);
                }

                // Annuler le test d'alcoolémie si le joueur est un suspect en test
                if (data.isBeingTested()) {
                    // The officer is told only if still online; the test is cleared either way.
                    UUID officerUuid = data.getTestingOfficer();
                    if (officerUuid != null && player.m_20194_() != null) {
                        ServerPlayer officer = player.m_20194_().m_6846_().m_11259_(officerUuid);
                        if (officer != null) {
                            officer.m_213846_(Component.m_237113_("§c[HarmoPolice] Le test d'alcoolémie sur " + player.m_7755_().getString() + " a été annulé (déconnexion du suspect)."));
                        }
                    }
                    HandcuffHelper.setBeingTested(player, false);
                }
            });
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // When a player comes into view of another player, that viewer alone is sent the tracked
        // player's handcuff, escort and escort-target state, so players who were out of range see
        // it without a broadcast.
        if (event.getTarget() instanceof Player trackedPlayer) {
            trackedPlayer.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                Player tracker = event.getEntity();
                if (tracker instanceof ServerPlayer trackingPlayer) {
                    PacketHandler.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> trackingPlayer),
                            new S2CPlayerHandcuffSyncPacket(
                                    trackedPlayer.m_20148_(),
                                    data.isHandcuffed(),
                                    data.isBeingEscorted(),
                                    data.getEscortTarget()
                            )
                    );
                }
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Works only in the END phase, so each player is processed once per tick.
        if (event.phase == TickEvent.Phase.END) {
            Player player = event.player;
            if (!player.m_9236_().m_5776_()) {
                // Vérification rapide via les ensembles en mémoire
                boolean isHandcuffed = HandcuffHelper.HANDCUFFED_PLAYERS.contains(player.m_20148_());
                boolean isEscorted = HandcuffHelper.ESCORTED_PLAYERS.contains(player.m_20148_());
                boolean isTested = HandcuffHelper.PLAYERS_UNDER_TEST.contains(player.m_20148_());

                // Si le suspect n'est pas surveillé, on quitte la méthode immédiatement sans appel à la capability
                if (!isHandcuffed && !isEscorted && !isTested) {
                    return;
                }

                // Ne charger la capacité que si le joueur est menotté, escorté ou en test
                player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                    // Forcer l'arrêt du sprint si le joueur est menotté et que l'option est désactivée
                    if (data.isHandcuffed() && player.m_20142_() && !ServerConfig.HANDCUFF_ALLOW_SPRINTING.get()) {
                        player.m_6858_(false);
                    }

                    // Logique d'escorte : suivi de l'officier et synchronisation de dimension
                    if (data.isBeingEscorted()) {
                        // A suspect with no escort target, or one on a server that is not found,
                        // is left unchanged this tick.
                        UUID officerUuid = data.getEscortTarget();
                        if (officerUuid != null) {
                            MinecraftServer server = player.m_20194_();
                            if (server != null) {
                                ServerPlayer officer = server.m_6846_().m_11259_(officerUuid);
                                // If the officer is no longer among online players, the escort is
                                // stopped from the suspect's side.
                                if (officer != null) {
                                    // Mettre à jour la position et l'attachement en fonction de la fréquence de transport configurée
                                    int freq = ServerConfig.TRANSPORT_UPDATE_FREQUENCY.get();
                                    // Re-attaches only on ticks where f_19797_ is a multiple of
                                    // freq, e.g. with freq 10 the values 0, 10, 20 pass and the
                                    // nine ticks between are skipped.
                                    if (player.f_19797_ % freq == 0) {
                                        // Condition : il faut téléporter le suspect de dimension si l'officier est ailleurs,
                                        // OU s'il n'est ni sur l'officier ni sur le même véhicule que lui.
                                        boolean differentDimension = officer.m_9236_() != player.m_9236_();
                                        // False when the suspect rides the officer directly, or
                                        // rides the same vehicle as the officer; true, for
                                        // example, when the officer walks and the suspect stands
                                        // apart, or when the officer rides a vehicle the suspect
                                        // is not on.
                                        boolean differentVehicle = player.m_20202_() != officer &&
                                                (officer.m_20202_() == null || player.m_20202_() != officer.m_20202_());

                                        if (differentDimension || differentVehicle) {
                                            if (player instanceof ServerPlayer serverPlayer) {
                                                // Synchronisation de dimension si le suspect est dans une autre dimension
                                                if (officer.m_9236_() != player.m_9236_()) {
                                                    // Per the comment above, brings the suspect into the
                                                    // officer's dimension using the officer's level,
                                                    // coordinates and rotation.
                                                    serverPlayer.m_8999_(officer.m_284548_(), officer.m_20185_(), officer.m_20186_(),
                                                            officer.m_20189_(), officer.m_146908_(), officer.m_146909_());
                                                }

                                                // Attachement à l'officier ou à son véhicule si dans la même dimension
                                                if (officer.m_9236_() == player.m_9236_()) {
                                                    if (officer.m_20202_() != null) {
                                                        // This mount passes through onEntityMount, which
                                                        // accepts it because the officer rides that vehicle;
                                                        // mounting the officer himself passes the 6-block
                                                        // check with a distance of 0.
                                                        serverPlayer.m_7998_(officer.m_20202_(), true);
                                                    } else {
                                                        serverPlayer.m_7998_(officer, true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Si l'officier s'est déconnecté, arrêter l'escorte automatiquement
                                    HandcuffHelper.stopEscorting(player);
                                }
                            }
                        }
                    }

                    // Logique de test d'alcoolémie (éthylotest)
                    if (data.isBeingTested()) {
                        UUID officerUuid = data.getTestingOfficer();
                        if (officerUuid != null) {
                            MinecraftServer server = player.m_20194_();
                            if (server != null) {
                                ServerPlayer officer = server.m_6846_().m_11259_(officerUuid);
                                if (officer != null) {
                                    // Vérifier si l'officier est trop éloigné (distance de maintien : 2,5 x distance d'utilisation des menottes)
                                    double useDist = ServerConfig.HANDCUFF_USE_DISTANCE.get();
                                    // The limit is 2.5 times the handcuff use distance and is
                                    // squared before comparing, e.g. a use distance of 4 gives 10
                                    // blocks, compared as 100.
                                    if (player.m_20280_(officer) > (useDist * 2.5) * (useDist * 2.5)) {
                                        HandcuffHelper.setBeingTested(player, false);
                                        player.m_213846_(Component.m_237113_("§c[HarmoPolice] Le test d'alcoolémie a été annulé (trop éloigné de l'officier)."));
                                        officer.m_213846_(Component.m_237113_("§c[HarmoPolice] Le test d'alcoolémie sur " + player.m_7755_().getString() + " a été annulé (suspect trop éloigné)."));

                                        // Notifier le joueur via le réseau pour retirer l'écran
                                        if (player instanceof ServerPlayer serverPlayer) {
                                            // A ratio of 0 with the flag false tells the client to
                                            // close the analysis screen after the test is
                                            // cancelled for distance.
                                            PacketHandler.INSTANCE.send(
                                                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                                                    new S2CBreathProgressSyncPacket(0.0f, false)
                                            );
                                        }
                                    } else {
                                        // Incrémenter ou décrémenter la progression de soufflage (70 ticks)
                                        int progress = data.getTestProgress();
                                        if (data.isBlowing()) {
                                            progress++;
                                        } else {
                                            if (progress > 0) {
                                                progress--; // Décrémentation lente du test s'il est interrompu
                                            }
                                        }
                                        data.setTestProgress(progress);
                                        // The ratio sent to the client is progress over 70, e.g.
                                        // 35 gives 0.5; it can only exceed 1 if progress passes 70
                                        // without the end check below firing.
                                        float ratio = progress / 70.0f;

                                        // Notifier le joueur via le réseau pour synchroniser l'écran d'analyse
                                        if (player instanceof ServerPlayer serverPlayer) {
                                            PacketHandler.INSTANCE.send(
                                                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                                                    new S2CBreathProgressSyncPacket(ratio, true)
                                            );
                                        }

                                        // Si la progression atteint 70 ticks, le test est terminé !
                                        if (progress >= 70) {
                                            HandcuffHelper.setBeingTested(player, false);

                                            // Le test est positif si le suspect a au moins un effet actif
                                            boolean positive = !player.m_21220_().isEmpty();

                                            // Messages de chat de fin de test
                                            player.m_213846_(Component.m_237113_("§a[HarmoPolice] Analyse de l'éthylotest terminée."));
                                            String resultStr = positive ? "§c§lPOSITIF" : "§a§lNÉGATIF";
                                            officer.m_213846_(Component.m_237113_("§b[HarmoPolice] Résultat de l'éthylotest pour §e" + player.m_7755_().getString() + " §b: " + resultStr));

                                            // Synchroniser l'écran final (progression à 1)
                                            if (player instanceof ServerPlayer serverPlayer) {
                                                // The last packet sends a full bar with the flag
                                                // false, unlike the cancel paths, which send 0.
                                                PacketHandler.INSTANCE.send(
                                                        PacketDistributor.PLAYER.with(() -> serverPlayer),
                                                        new S2CBreathProgressSyncPacket(1.0f, false)
                                                );
                                            }
                                        }
                                    }
                                } else {
                                    // Si l'officier s'est déconnecté, arrêter le test automatiquement
                                    HandcuffHelper.setBeingTested(player, false);
                                    // The suspect's screen is closed with the same 0/false packet
                                    // used when the test is cancelled for distance.
                                    if (player instanceof ServerPlayer serverPlayer) {
                                        PacketHandler.INSTANCE.send(
                                                PacketDistributor.PLAYER.with(() -> serverPlayer),
                                                new S2CBreathProgressSyncPacket(0.0f, false)
                                        );
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // Côté client : forcer localement l'arrêt du sprint du joueur menotté
                player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                    // The client repeats the sprint stop from its own copy of the capability,
                    // using the same config check as the server branch.
                    if (data.isHandcuffed() && player.m_20142_() && !ServerConfig.HANDCUFF_ALLOW_SPRINTING.get()) {
                        player.m_6858_(false);
                    }
                });
            }
        }
    }

    /** Suspects moved from their officer onto his vehicle: leaving the officer is let through. */
    private static final Set<UUID> FOLLOWING_OFFICER_ONTO_VEHICLE = ConcurrentHashMap.newKeySet();

    /**
     * Gère la montée et la descente de véhicules pour les suspects menottés
     * et fait suivre au suspect escorté les montées et descentes de l'officier.
     */
    @SubscribeEvent
    public static void onEntityMount(EntityMountEvent event) {
        // Ignorer l'exécution sur le client
        if (event.getEntityBeingMounted().m_9236_().m_5776_()) {
            // The mount event is handled on the server only, judged by the level of the entity
            // being mounted or left.
            return;
        }

        // The same mounting entity is checked twice below: first as a possibly handcuffed suspect,
        // then as a possibly escorting officer.
        Entity mounting = event.getEntityMounting();

        // 1. Contrôle de sécurité : Interdire le montage/descente de véhicules pour les suspects menottés
        if (mounting instanceof Player player) {
            player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                if (data.isHandcuffed()) {
                    // Handcuffed players who are not escorted can never mount anything; escorted
                    // ones may mount only under the officer checks that follow.
                    if (event.isMounting()) {
                        // Un suspect menotté a le droit de monter un véhicule UNIQUEMENT s'il est en cours d'escorte 
                        // et si son officier se trouve déjà à bord (ou juste à côté pour l'embarquement).
                        boolean allowed = false;
                        if (data.isBeingEscorted()) {
                            UUID officerUuid = data.getEscortTarget();
                            if (officerUuid != null) {
                                // The officer is looked up only in the vehicle's level, so an
                                // officer in another dimension leaves allowed false and the mount
                                // is cancelled.
                                Player officer = event.getEntityBeingMounted().m_9236_().m_46003_(officerUuid);
                                if (officer != null) {
                                    // Autoriser s'il est déjà sur le véhicule ou si l'officier est à moins de 6 blocs
                                    Entity vehicle = event.getEntityBeingMounted();
                                    // The 6-block case also lets through the forced mount of
                                    // step 2 below, which re-enters this handler with the suspect
                                    // as the mounting entity.
                                    if (officer.m_20202_() == vehicle || officer.m_20270_(vehicle) <= 6.0) {
                                        allowed = true;
                                    }
                                }
                            }
                        }

                        // Cancelling stops the mount from happening.
                        if (!allowed) {
                            event.setCanceled(true);
                        }
                    } else {
                        // Lors de la descente, un suspect escorté ne peut pas descendre
                        // de l'officier qui l'escorte, sauf pour le suivre sur son véhicule.
                        if (data.isBeingEscorted()) {
                            UUID officerUuid = data.getEscortTarget();
                            if (officerUuid != null) {
                                // Leaving the escorting officer is cancelled, so the suspect stays
                                // carried; the one exception is a suspect flagged while being
                                // moved onto the officer's vehicle.
                                if (event.getEntityBeingMounted().m_20148_().equals(officerUuid)
                                        && !FOLLOWING_OFFICER_ONTO_VEHICLE.contains(player.m_20148_())) {
                                    event.setCanceled(true);
                                }
                            }
                        }
                    }
                }
            });
        }

        // 2. Synchronisation : Forcer le suspect escorté à monter ou descendre simultanément le véhicule de l'officier
        if (mounting instanceof Player officer) {
            // Only an entity that is a key of ACTIVE_ESCORTS, meaning an escorting officer, goes
            // on; a suspect's own mounts end here.
            UUID suspectUuid = HandcuffHelper.ACTIVE_ESCORTS.get(officer.m_20148_());
            if (suspectUuid != null) {
                // The suspect is looked up in the officer's level first, then among all online
                // players, the same order used on logout and death.
                Player suspect = officer.m_9236_().m_46003_(suspectUuid);
                if (suspect == null && officer.m_20194_() != null) {
                    suspect = officer.m_20194_().m_6846_().m_11259_(suspectUuid);
                }

                // An escorted suspect who cannot be found is skipped, and the officer's own mount
                // or dismount is not affected.
                if (suspect != null) {
                    Entity vehicle = event.getEntityBeingMounted();
                    if (event.isMounting()) {
                        // Skipping a suspect already on this vehicle avoids a second forced mount.
                        if (suspect.m_20202_() != vehicle) {
                            // Flagging the suspect lets step 1 allow leaving the officer during
                            // the forced mount; add and remove bracket the call, so the flag only
                            // holds for the duration of that one call.
                            FOLLOWING_OFFICER_ONTO_VEHICLE.add(suspectUuid);
                            suspect.m_7998_(vehicle, true);
                            FOLLOWING_OFFICER_ONTO_VEHICLE.remove(suspectUuid);
                        }
                    } else {
                        // The suspect is taken off only if riding the very vehicle the officer is
                        // leaving.
                        if (suspect.m_20202_() == vehicle) {
                            // The suspect's m_8127_ is called after the officer's own dismount
                            // event and is not tied to the FOLLOWING_OFFICER_ONTO_VEHICLE flag.
                            suspect.m_8127_();
                        }
                    }
                }
            }
        }
    }

    /**
     * HIGHEST priority cancels the attack before handlers at lower priorities run; Forge skips
     * cancelled events for handlers that do not ask for them.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttackEntity(AttackEntityEvent event) {
        // Ignorer sur le client
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) {
            return;
        }

        // Only the in-memory set is checked, not the capability, so the block depends on
        // HandcuffHelper keeping HANDCUFFED_PLAYERS in step with the data.
        if (!HandcuffHelper.HANDCUFFED_PLAYERS.contains(player.m_20148_())) {
            return;
        }

        // Cancels the attack and sends the player a short message.
        event.setCanceled(true);
        player.m_5661_(Component.m_237113_("§c[HarmoPolice] Vous ne pouvez pas attaquer en étant menotté."), true);
    }

    /**
     * Same pattern as the attack blocker: HIGHEST priority, server side, set lookup, cancel and
     * message.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Ignorer sur le client
        Player player = event.getPlayer();
        if (player.m_9236_().m_5776_()) {
            return;
        }

        if (!HandcuffHelper.HANDCUFFED_PLAYERS.contains(player.m_20148_())) {
            return;
        }

        event.setCanceled(true);
        player.m_5661_(Component.m_237113_("§c[HarmoPolice] Vous ne pouvez pas casser de blocs en étant menotté."), true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Block placement can come from non-player entities, which are let through unchanged.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        // Ignorer sur le client
        if (player.m_9236_().m_5776_()) {
            return;
        }

        // A handcuffed player's block placement is refused with a message.
        if (!HandcuffHelper.HANDCUFFED_PLAYERS.contains(player.m_20148_())) {
            return;
        }

        event.setCanceled(true);
        player.m_5661_(Component.m_237113_("§c[HarmoPolice] Vous ne pouvez pas poser de blocs en étant menotté."), true);
    }

    /**
     * Right-clicking a block is refused for handcuffed players before lower-priority handlers can
     * act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Ignorer sur le client
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) {
            return;
        }

        if (!HandcuffHelper.HANDCUFFED_PLAYERS.contains(player.m_20148_())) {
            return;
        }

        event.setCanceled(true);
        player.m_5661_(Component.m_237113_("§c[HarmoPolice] Vous ne pouvez pas interagir en étant menotté."), true);
    }

    /**
     * Using a held item is refused for handcuffed players in the same way.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Ignorer sur le client
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) {
            return;
        }

        if (!HandcuffHelper.HANDCUFFED_PLAYERS.contains(player.m_20148_())) {
            return;
        }

        event.setCanceled(true);
        player.m_5661_(Component.m_237113_("§c[HarmoPolice] Vous ne pouvez pas utiliser d'item en étant menotté."), true);
    }

    /**
     * Entity interaction of a handcuffed player is cancelled without a message; being at HIGHEST
     * priority, this also keeps the cancelled event from reaching onOfficerInteractSuspect, so a
     * handcuffed officer cannot put a suspect down.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Ignorer sur le client
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) {
            return;
        }

        if (!HandcuffHelper.HANDCUFFED_PLAYERS.contains(player.m_20148_())) {
            return;
        }

        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player) {
            // Ignorer sur le client
            if (player.m_9236_().m_5776_()) {
                return;
            }

            // 1. Arrêter l'escorte si l'officier meurt en menant un suspect
            UUID suspectUuid = HandcuffHelper.ACTIVE_ESCORTS.get(player.m_20148_());
            if (suspectUuid != null) {
                Player suspect = player.m_9236_().m_46003_(suspectUuid);
                if (suspect == null && player.m_20194_() != null) {
                    suspect = player.m_20194_().m_6846_().m_11259_(suspectUuid);
                }
                if (suspect != null) {
                    HandcuffHelper.stopEscorting(suspect);
                    HarmoPolice.LOGGER.debug("Officier {} décédé : escorte du suspect {} terminée.", player.m_7755_().getString(), suspect.m_7755_().getString());
                }
            }

            // 2. Retirer les menottes automatiquement si le suspect meurt
            player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                // For a dying suspect, the escort is stopped before the handcuffs are removed.
                if (data.isBeingEscorted()) {
                    HandcuffHelper.stopEscorting(player);
                }
                if (data.isHandcuffed()) {
                    // Handcuffs are always cleared on death here, so the flag copied by
                    // onPlayerClone is false for a player who died handcuffed.
                    HandcuffHelper.setHandcuffed(player, false);
                    HarmoPolice.LOGGER.debug("Suspect {} décédé : menottes retirées automatiquement.", player.m_7755_().getString());
                }
            });
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onPlayerInteractAtEntity(PlayerInteractEvent.EntityInteractSpecific event) {
        Player player = event.getEntity();
        // Reads the item in the hand that triggered the interaction, so a badge in the other hand
        // does not count.
        ItemStack itemstack = player.m_21120_(event.getHand());

        // Vérifier si le joueur a le badge dans la main
        if (!itemstack.m_150930_(ModItems.POLICE_BADGE.get())) {
            return;
        }

        // Only players can have their badge looked at; any other target is ignored.
        if (!(event.getTarget() instanceof Player targetPlayer)) {
            return;
        }

        // Runs on both sides: the client sends the badge request and cancels, while the server
        // only cancels and posts a chat line.
        if (player.m_9236_().m_5776_()) {
            // Sur le client : envoyer la requête et annuler l'interaction pour bloquer la double interaction
            PacketHandler.INSTANCE.sendToServer(new C2SOpenBadgePacket(targetPlayer.m_20148_()));
            event.setCanceled(true);
        } else {
            // Sur le serveur : annuler pour prévenir d'autres interactions
            event.setCanceled(true);
            // The server cancels as well and shows the officer a chat line naming the target.
            player.m_213846_(Component.m_237113_("§7[HarmoPolice] Consultation du badge de §e" + targetPlayer.m_7755_().getString() + "§7..."));
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        // After respawn, a server player's handcuff state is sent out again through the helper.
        if (player instanceof ServerPlayer) {
            HandcuffHelper.syncToClients(player);
        }
    }

    @SubscribeEvent
    public static void onOfficerInteractSuspect(PlayerInteractEvent.EntityInteract event) {
        Player officer = event.getEntity();
        // Server side only, so stopping the escort runs once.
        if (officer.m_9236_().m_5776_()) return;

        if (event.getTarget() instanceof Player suspect) {
            suspect.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                // Si le joueur cible est menotté ET qu'il est actuellement escorté
                // et que l'officier est en train de s'accroupir (shift)
                if (data.isHandcuffed() && data.isBeingEscorted() && officer.m_6047_()) {
                    HandcuffHelper.stopEscorting(suspect);
                    event.setCanceled(true);
                    // Cancelling with a SUCCESS result ends the interaction as handled, so no
                    // other interaction runs for it.
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    officer.m_213846_(Component.m_237113_("§e[HarmoPolice] Vous avez déposé le suspect " + suspect.m_7755_().getString() + "."));
                    suspect.m_213846_(Component.m_237113_("§e[HarmoPolice] " + officer.m_7755_().getString() + " vous a déposé au sol."));
                }
            });
        }
    }
}
