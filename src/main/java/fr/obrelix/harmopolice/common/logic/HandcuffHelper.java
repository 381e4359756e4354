/*
 * Keeps each player's handcuff, escort and breath-test state in the PLAYER_POLICE_DATA capability,
 * and mirrors it into static UUID sets and an officer-to-suspect map that other code can read
 * without the capability. setHandcuffed wraps the change in cancellable Pre and Post Forge events
 * and applies or removes three attribute modifiers. startEscorting and stopEscorting link and
 * unlink a suspect and an officer. handleStruggle lets an escorted suspect break free after seven
 * seconds of steady struggling. Every handcuff or escort change ends in syncToClients, which sends
 * the suspect's state to himself and to the players tracking him.
 */
package fr.obrelix.harmopolice.common.logic;

import fr.obrelix.harmopolice.api.event.PlayerHandcuffEvent;
import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CPlayerHandcuffSyncPacket;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.PacketDistributor;

/**
 * Helper pour gérer les menottes, l'escorte et le ralentissement.
 */
public class HandcuffHelper {
    /**
     * Fixed UUIDs identify this code's modifier on each attribute, so the same modifier can be
     * found and removed again later.
     */
    public static final UUID SPEED_MODIFIER_UUID = UUID.fromString("b91deab8-6229-4e78-95b6-7be2199b0db7");
    public static final UUID ATTACK_DAMAGE_MODIFIER_UUID = UUID.fromString("6a8581e2-b91c-4b95-a22c-7b1981a8b0db");
    public static final UUID ATTACK_SPEED_MODIFIER_UUID = UUID.fromString("1f20a6e0-2f95-46b6-96b5-0c7f1a8e90a2");

    /**
     * Concurrent sets keyed by player UUID that mirror the capability flags: setHandcuffed keeps
     * HANDCUFFED_PLAYERS, startEscorting and stopEscorting keep ESCORTED_PLAYERS, and
     * setBeingTested keeps PLAYERS_UNDER_TEST.
     */
    public static final Set<UUID> HANDCUFFED_PLAYERS = ConcurrentHashMap.newKeySet();
    public static final Set<UUID> ESCORTED_PLAYERS = ConcurrentHashMap.newKeySet(); // Joueurs actuellement escortés
    public static final Set<UUID> PLAYERS_UNDER_TEST = ConcurrentHashMap.newKeySet();
    /**
     * Holds one suspect per officer, so a put for the same officer replaces the suspect stored
     * before.
     */
    public static final ConcurrentHashMap<UUID, UUID> ACTIVE_ESCORTS = new ConcurrentHashMap<>(); // Officer -> Suspect

    public static void setHandcuffed(Player player, boolean handcuffed) {
        PlayerHandcuffEvent.Pre preEvent = new PlayerHandcuffEvent.Pre(player, handcuffed);
        // post returns true when a listener cancels the Pre event; nothing then changes, no Post
        // event fires and nothing is synced.
        if (MinecraftForge.EVENT_BUS.post(preEvent)) {
            return;
        }

        // The changes happen only when the player carries the capability; without it, the Pre
        // event was still posted but no Post event follows.
        player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            // Removing the handcuffs always ends an active escort. It runs before setHandcuffed(false),
            // which clears the escort target that stopEscorting needs.
            if (!handcuffed && data.isBeingEscorted()) {
                stopEscorting(player);
            }
            data.setHandcuffed(handcuffed);
            if (handcuffed) {
                HANDCUFFED_PLAYERS.add(player.m_20148_());
            } else {
                HANDCUFFED_PLAYERS.remove(player.m_20148_());
            }

            // Gestion du modificateur de vitesse de déplacement
            AttributeInstance speedAttribute = player.m_21051_(Attributes.f_22279_);
            if (speedAttribute != null) {
                if (handcuffed) {
                    // The old modifier is removed before the new one is added, so calling with
                    // true twice leaves a single modifier, and a changed config speed value takes
                    // effect on the next call.
                    speedAttribute.m_22120_(SPEED_MODIFIER_UUID);
                    speedAttribute.m_22118_(getSpeedModifier());
                } else {
                    speedAttribute.m_22120_(SPEED_MODIFIER_UUID);
                }
            }

            // Gestion du malus de dégâts d'attaque
            AttributeInstance damageAttribute = player.m_21051_(Attributes.f_22281_);
            if (damageAttribute != null) {
                if (handcuffed) {
                    damageAttribute.m_22120_(ATTACK_DAMAGE_MODIFIER_UUID);
                    // MULTIPLY_TOTAL with -1.0 multiplies the computed value by 1 + (-1.0) = 0,
                    // bringing it to zero while cuffed; the attack speed modifier below works the
                    // same way.
                    damageAttribute.m_22118_(new AttributeModifier(ATTACK_DAMAGE_MODIFIER_UUID,
                            "HarmoPolice Handcuff Attack Damage Penalty", -1.0,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
                } else {
                    damageAttribute.m_22120_(ATTACK_DAMAGE_MODIFIER_UUID);
                }
            }

            // Gestion du malus de vitesse d'attaque
            AttributeInstance attackSpeedAttribute = player.m_21051_(Attributes.f_22283_);
            if (attackSpeedAttribute != null) {
                if (handcuffed) {
                    attackSpeedAttribute.m_22120_(ATTACK_SPEED_MODIFIER_UUID);
                    attackSpeedAttribute.m_22118_(new AttributeModifier(ATTACK_SPEED_MODIFIER_UUID,
                            "HarmoPolice Handcuff Attack Speed Penalty", -1.0,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
                } else {
                    attackSpeedAttribute.m_22120_(ATTACK_SPEED_MODIFIER_UUID);
                }
            }

            // The state packet has already been sent by the time Post listeners run.
            syncToClients(player);
            MinecraftForge.EVENT_BUS.post(new PlayerHandcuffEvent.Post(player, handcuffed));
        });
    }

    /**
     * Returns true when m_20310_(2) holds; otherwise true only if the rank comes after RECRUE in
     * PoliceRank's declaration order. A player without the capability gets false.
     */
    public static boolean canEscort(Player player) {
        if (player.m_20310_(2))
            return true; // OP bypass

        // A one-element array carries the result out of the lambda, because a lambda cannot assign
        // a local variable.
        final boolean[] result = { false };
        player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            if (data.getRank().ordinal() > PoliceRank.RECRUE.ordinal()) {
                result[0] = true;
            }
        });
        return result[0];
    }

    public static void startEscorting(Player suspect, Player officer) {
        suspect.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            // Does nothing unless the suspect is cuffed. The escort target, the officer's
            // ACTIVE_ESCORTS entry and ESCORTED_PLAYERS are set together so that stopEscorting can
            // undo all three.
            if (data.isHandcuffed()) {
                // A takeover frees the previous officer's entry, so his logout or death leaves the new escort alone.
                if (data.getEscortTarget() != null) ACTIVE_ESCORTS.remove(data.getEscortTarget(), suspect.m_20148_());
                data.setEscortTarget(officer.m_20148_());
                ACTIVE_ESCORTS.put(officer.m_20148_(), suspect.m_20148_());
                ESCORTED_PLAYERS.add(suspect.m_20148_());

                // Lier les joueurs physiquement
                suspect.m_7998_(officer, true);

                syncToClients(suspect);
            }
        });
    }

    public static void stopEscorting(Player suspect) {
        suspect.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            // The target is read before it is cleared. For a suspect who is not escorted, the
            // target is null, the map is left alone, and only the flags are cleared and synced.
            UUID officerUuid = data.getEscortTarget();
            data.setEscortTarget(null);
            ESCORTED_PLAYERS.remove(suspect.m_20148_());

            // The officer's entry goes only while it still names this suspect, not a later one.
            if (officerUuid != null) {
                ACTIVE_ESCORTS.remove(officerUuid, suspect.m_20148_());
            }

            if (suspect.m_20202_() != null) {
                suspect.m_8127_();
            }
            syncToClients(suspect);
        });
    }

    public static void setBeingTested(Player suspect, boolean tested) {
        suspect.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            // Only the flag and PLAYERS_UNDER_TEST change here; no packet is sent.
            data.setBeingTested(tested);
            if (tested) {
                PLAYERS_UNDER_TEST.add(suspect.m_20148_());
            } else {
                PLAYERS_UNDER_TEST.remove(suspect.m_20148_());
            }
        });
    }

    public static void syncToClients(Player player) {
        // Does nothing for a non-server player. Forge's TRACKING_ENTITY excludes the entity
        // itself, so the PLAYER send is needed to reach the suspect as well as his watchers.
        if (player instanceof ServerPlayer serverPlayer) {
            player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                S2CPlayerHandcuffSyncPacket packet = new S2CPlayerHandcuffSyncPacket(
                        player.m_20148_(),
                        data.isHandcuffed(),
                        data.isBeingEscorted(),
                        data.getEscortTarget());
                PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> serverPlayer), packet);
                PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY.with(() -> serverPlayer), packet);
            });
        }
    }

    public static void handleStruggle(Player suspect) {
        if (suspect.m_9236_().m_5776_())
            return;

        // Progress is counted only for a suspect who is cuffed, is being escorted and has an
        // officer who can be found.
        suspect.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            if (!data.isHandcuffed() || !data.isBeingEscorted())
                return;

            UUID officerUuid = data.getEscortTarget();
            if (officerUuid == null)
                return;

            Player officer = suspect.m_9236_().m_46003_(officerUuid);
            // If the suspect's level has no such player, a second lookup through the server object
            // is tried.
            if (officer == null && suspect.m_20194_() != null) {
                officer = suspect.m_20194_().m_6846_().m_11259_(officerUuid);
            }

            if (officer == null) {
                // When neither lookup finds the officer, the escort ends instead of counting
                // progress.
                stopEscorting(suspect);
                return;
            }

            long currentTime = System.currentTimeMillis();
            long lastTime = data.getLastStruggleTime();
            long startTime = data.getStruggleStartTime();

            // Anti-spam de paquets (rate limit à 250ms)
            if (lastTime > 0 && currentTime - lastTime < 250) {
                // A rejected call returns before lastTime is updated, so rapid input neither
                // advances nor resets the timer.
                return;
            }

            // Si c'est la première fois ou si trop de temps s'est écoulé
            if (startTime == 0 || (lastTime > 0 && currentTime - lastTime > 1500)) {
                startTime = currentTime;
                data.setStruggleStartTime(startTime);
            }
            data.setLastStruggleTime(currentTime);

            long duration = currentTime - startTime;
            long requiredDuration = 7000; // 7 secondes de débattement requises

            if (duration >= requiredDuration) {
                // Libération réussie !
                stopEscorting(suspect);
                // Both timestamps return to zero only after a release, so a later struggle starts
                // a fresh count.
                data.setStruggleStartTime(0);
                data.setLastStruggleTime(0);
                suspect.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, false)); // 3 sec aveuglement
                suspect.m_213846_(
                        Component.m_237113_("§a[HarmoPolice] Vous avez réussi à vous libérer de l'escorte ! Votre vision est brouillée pendant 3 secondes."));
                officer.m_213846_(
                        Component
                                .m_237113_("§c[HarmoPolice] Le suspect " + suspect.m_7755_().getString()
                                        + " s'est libéré de votre escorte !"));
            } else {
                // Progression du débattement
                double progressSec = duration / 1000.0;
                // For a duration of 3400, progressSec is 3.4 and the text shows 3.4s / 7.0s;
                // String.format uses the default locale, so the decimal mark may be a comma.
                String progressStr = String.format("%.1f", progressSec);
                suspect.m_5661_(Component
                        .m_237113_("§e[HarmoPolice] Libération en cours... (" + progressStr + "s / 7.0s)"), true);
                officer.m_5661_(Component.m_237113_("§c[HarmoPolice] Le suspect se débat ! (" + progressStr + "s / 7.0s)"), true);
            }
        });
    }

    private static AttributeModifier getSpeedModifier() {
        // MULTIPLY_BASE adds the value times the base speed: -0.5 removes half of the base and
        // -1.0 all of it.
        double value = ServerConfig.HANDCUFF_SPEED_REDUCTION.get();
        return new AttributeModifier(SPEED_MODIFIER_UUID, "HarmoPolice Handcuff Speed Penalty", value,
                AttributeModifier.Operation.MULTIPLY_BASE);
    }
}
