/*
 * Holds one player's police state in mutable fields, split into a persistent part (handcuff flag,
 * rank, status, badge number, matricule, service, recruitment date, handcuff cooldown expiry) and
 * a transient part (escort, struggle, breath test, radio frequency). Some setters clear linked
 * transient fields, so ending a handcuffing or a test leaves no leftover progress. serializeNBT
 * writes only the persistent part. deserializeNBT restores that part and then wipes every
 * transient field, so escort, struggle, test and radio state never survive a save and load.
 */
package fr.obrelix.harmopolice.common.capability;

import fr.obrelix.harmopolice.common.data.PlayerStatus;
import fr.obrelix.harmopolice.common.data.PoliceRank;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

/**
 * Implémentation des données policières d'un joueur avec sérialisation NBT
 */
public class PlayerPoliceData implements IPlayerPoliceData {

    /**
     * Persisted under "IsHandcuffed", so a player saved while cuffed is loaded cuffed but with no
     * escort and no struggle progress.
     */
    private boolean handcuffed = false;
    private PoliceRank rank = PoliceRank.NONE;
    private PlayerStatus status = PlayerStatus.DISPONIBLE;
    private String badgeNumber = "";
    private String matricule = "";
    /**
     * Same text that setService substitutes for null or empty input.
     */
    private String service = "Non assigné";
    private long recruitmentDate = 0L;
    /**
     * Unlike the struggle timestamps below, this value is written to NBT and restored as is.
     */
    private long handcuffCooldownExpiry = 0L;
    /**
     * Null means no escort; isBeingEscorted is derived only from this field.
     */
    private UUID escortTarget = null;
    private int struggleCount = 0;
    private long lastStruggleTime = 0L;
    private long struggleStartTime = 0L;

    /**
     * Breath test state is transient: deserializeNBT resets it, and setBeingTested(false) clears
     * it as a group.
     */
    private boolean beingTested = false;
    private int testProgress = 0;
    private UUID testingOfficer = null;
    private boolean blowing = false;

    /**
     * Null means no active radio frequency; not serialized and cleared on every load.
     */
    private UUID activeFrequencyId = null;

    @Override
    public boolean isHandcuffed() {
        return handcuffed;
    }

    @Override
    public void setHandcuffed(boolean handcuffed) {
        this.handcuffed = handcuffed;
        // Uncuffing also drops the escort and struggle progress, but lastStruggleTime is kept.
        // Example: uncuffing after 7 struggles leaves struggleCount 0 and escortTarget null.
        if (!handcuffed) {
            this.escortTarget = null;
            this.struggleCount = 0;
            this.struggleStartTime = 0L;
        }
    }

    @Override
    public UUID getEscortTarget() {
        return escortTarget;
    }

    @Override
    public void setEscortTarget(UUID officerUuid) {
        // Tout changement d'escorte remet la progression d'évasion à zéro.
        this.escortTarget = officerUuid;
        // Passing null ends the escort and clears progress in the same call. Setting the same
        // officer again still restarts the count at 0.
        this.struggleCount = 0;
        this.lastStruggleTime = 0L;
        this.struggleStartTime = 0L;
    }

    @Override
    public boolean isBeingEscorted() {
        return escortTarget != null;
    }

    @Override
    public int getStruggleCount() {
        return struggleCount;
    }

    @Override
    public void setStruggleCount(int count) {
        this.struggleCount = count;
    }

    @Override
    public long getLastStruggleTime() {
        return lastStruggleTime;
    }

    @Override
    public void setLastStruggleTime(long time) {
        this.lastStruggleTime = time;
    }

    @Override
    public PoliceRank getRank() {
        return rank;
    }

    @Override
    public void setRank(PoliceRank rank) {
        // Null falls back to NONE, so serializeNBT's rank.name() gets no null from this setter.
        this.rank = rank != null ? rank : PoliceRank.NONE;
    }

    @Override
    public String getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public void setBadgeNumber(String badgeNumber) {
        // Null becomes "" so the value written to NBT is always a string when set through here.
        this.badgeNumber = badgeNumber != null ? badgeNumber : "";
    }

    @Override
    public String getMatricule() {
        return matricule;
    }

    @Override
    public void setMatricule(String matricule) {
        // Same null-to-empty rule as the badge number.
        this.matricule = matricule != null ? matricule : "";
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public void setService(String service) {
        // Both null and "" map to the default. Example: setService("") stores "Non assigné".
        this.service = service != null && !service.isEmpty() ? service : "Non assigné";
    }

    @Override
    public PlayerStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(PlayerStatus status) {
        // Null falls back to DISPONIBLE, matching the field default and the value used when the
        // Status key is missing on load.
        this.status = status != null ? status : PlayerStatus.DISPONIBLE;
    }

    @Override
    public long getRecruitmentDate() {
        return recruitmentDate;
    }

    @Override
    public void setRecruitmentDate(long date) {
        this.recruitmentDate = date;
    }

    @Override
    public long getHandcuffCooldownExpiry() {
        return handcuffCooldownExpiry;
    }

    @Override
    public void setHandcuffCooldownExpiry(long expiry) {
        this.handcuffCooldownExpiry = expiry;
    }

    @Override
    public long getStruggleStartTime() {
        return struggleStartTime;
    }

    @Override
    public void setStruggleStartTime(long time) {
        this.struggleStartTime = time;
    }

    @Override
    public boolean isBeingTested() {
        return beingTested;
    }

    @Override
    public void setBeingTested(boolean status) {
        this.beingTested = status;
        // Only false clears progress, officer and blowing. Passing true leaves them untouched, so
        // the officer can be set before or after starting the test.
        if (!status) {
            this.testProgress = 0;
            this.testingOfficer = null;
            this.blowing = false;
        }
    }

    @Override
    public int getTestProgress() {
        return testProgress;
    }

    @Override
    public void setTestProgress(int progress) {
        this.testProgress = progress;
    }

    @Override
    public UUID getTestingOfficer() {
        return testingOfficer;
    }

    @Override
    public void setTestingOfficer(UUID officerUuid) {
        this.testingOfficer = officerUuid;
    }

    @Override
    public boolean isBlowing() {
        return blowing;
    }

    @Override
    public void setBlowing(boolean status) {
        this.blowing = status;
    }

    @Override
    @Nullable
    public UUID getActiveFrequency() {
        return activeFrequencyId;
    }

    @Override
    public void setActiveFrequency(@Nullable UUID frequencyId) {
        this.activeFrequencyId = frequencyId;
    }

    // ==================== Sérialisation NBT ====================

    @Override
    public CompoundTag serializeNBT() {
        // Writes exactly eight keys, with enums stored by name(). Escort, struggle, test and radio
        // fields are left out on purpose, because deserializeNBT resets them anyway.
        CompoundTag nbt = new CompoundTag();
        nbt.m_128379_("IsHandcuffed", handcuffed);
        nbt.m_128359_("Rank", rank.name());
        nbt.m_128359_("Status", status.name());
        nbt.m_128359_("BadgeNumber", badgeNumber);
        nbt.m_128359_("Matricule", matricule);
        nbt.m_128359_("Service", service);
        nbt.m_128356_("RecruitmentDate", recruitmentDate);
        nbt.m_128356_("HandcuffCooldownExpiry", handcuffCooldownExpiry);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // A null tag returns early and leaves every field unchanged, including the transient ones.
        if (nbt == null) return;
        
        // Each field is assigned only when the guard on its key passes. Otherwise it keeps its
        // current value, so a partial tag merges into the existing state instead of resetting it.
        if (nbt.m_128441_("IsHandcuffed")) {
            this.handcuffed = nbt.m_128471_("IsHandcuffed");
        }
        if (nbt.m_128441_("Rank")) {
            // The stored name is turned back into an enum by PoliceRank.fromString, which decides
            // how unknown names are handled.
            this.rank = PoliceRank.fromString(nbt.m_128461_("Rank"));
        }
        if (nbt.m_128441_("BadgeNumber")) {
            this.badgeNumber = nbt.m_128461_("BadgeNumber");
        }
        if (nbt.m_128441_("Matricule")) {
            this.matricule = nbt.m_128461_("Matricule");
        }
        if (nbt.m_128441_("Service")) {
            // Read back without the setter's fallback, so an empty stored string stays empty.
            this.service = nbt.m_128461_("Service");
        }
        if (nbt.m_128441_("RecruitmentDate")) {
            this.recruitmentDate = nbt.m_128454_("RecruitmentDate");
        }
        if (nbt.m_128441_("HandcuffCooldownExpiry")) {
            this.handcuffCooldownExpiry = nbt.m_128454_("HandcuffCooldownExpiry");
        }
        
        // Status is the one key that falls back to a default when absent, instead of keeping the
        // previous value.
        if (nbt.m_128441_("Status")) {
            this.status = PlayerStatus.fromString(nbt.m_128461_("Status"));
        } else {
            this.status = PlayerStatus.DISPONIBLE;
        }
        
        // Réinitialise les attributs temporaires (non sauvegardés) à chaque désérialisation
        this.escortTarget = null;
        this.struggleCount = 0;
        this.lastStruggleTime = 0L;
        this.struggleStartTime = 0L;
        this.beingTested = false;
        this.testProgress = 0;
        this.testingOfficer = null;
        this.blowing = false;
        // After any load, getActiveFrequency returns null until setActiveFrequency is called
        // again.
        this.activeFrequencyId = null;
    }
}
