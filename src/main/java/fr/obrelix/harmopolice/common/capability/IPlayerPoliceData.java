package fr.obrelix.harmopolice.common.capability;

import fr.obrelix.harmopolice.common.data.PlayerStatus;
import fr.obrelix.harmopolice.common.data.PoliceRank;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Interface définissant les données policières d'un joueur
 * Inclut : matricule, grade, statut, service, état de menottage, transport
 */
public interface IPlayerPoliceData extends INBTSerializable<CompoundTag> {

    // ==================== Menottes et Transport ====================
    boolean isHandcuffed();
    /**
     * In PlayerPoliceData, releasing the cuffs also clears the escort target and the struggle
     * count and start time.
     */
    void setHandcuffed(boolean handcuffed);

    /**
     * Holds the escorting officer's UUID. In PlayerPoliceData, isBeingEscorted is true exactly
     * when this is non-null.
     */
    UUID getEscortTarget();
    void setEscortTarget(UUID officerUuid);
    boolean isBeingEscorted();
    int getStruggleCount();
    void setStruggleCount(int count);
    long getLastStruggleTime();
    void setLastStruggleTime(long time);

    // ==================== Système de Grade et Choix RP ====================
    PoliceRank getRank();
    void setRank(PoliceRank rank);

    String getBadgeNumber();
    void setBadgeNumber(String number);

    String getMatricule();
    void setMatricule(String matricule);

    String getService();
    void setService(String service);

    PlayerStatus getStatus();
    void setStatus(PlayerStatus status);

    long getRecruitmentDate();
    void setRecruitmentDate(long date);

    long getHandcuffCooldownExpiry();
    void setHandcuffCooldownExpiry(long expiry);

    long getStruggleStartTime();
    void setStruggleStartTime(long time);

    // ==================== Système d'Alcoolémie ====================
    boolean isBeingTested();
    /**
     * In PlayerPoliceData, passing false also clears the test progress, the testing officer and
     * the blowing flag.
     */
    void setBeingTested(boolean status);

    int getTestProgress();
    void setTestProgress(int progress);

    /**
     * This is null when no test is running. It is cleared with setBeingTested(false) and on every
     * load.
     */
    UUID getTestingOfficer();
    void setTestingOfficer(UUID officerUuid);

    boolean isBlowing();
    void setBlowing(boolean status);

    // ==================== Système Radio ====================
    /**
     * Récupère la fréquence radio active du joueur (null si aucune)
     */
    @Nullable
    UUID getActiveFrequency();

    /**
     * Définit la fréquence radio active du joueur
     */
    void setActiveFrequency(@Nullable UUID frequencyId);
}
