/*
 * Gives each holder one PlayerPoliceData and exposes it through the PLAYER_POLICE_DATA capability.
 * getCapability hands out a single LazyOptional that wraps that instance. serializeNBT and
 * deserializeNBT pass straight to the data, so the tag stored for the capability is the data's own
 * tag.
 */
package fr.obrelix.harmopolice.common.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fournit à chaque joueur une instance de PlayerPoliceData, sauvegardée sous
 * ForgeCaps → harmopolice:player_police_data.
 */
public class PlayerPoliceDataProvider implements ICapabilitySerializable<CompoundTag> {
    /**
     * Looked up by type through the anonymous CapabilityToken; callers pass this same static
     * instance to getCapability.
     */
    public static final Capability<IPlayerPoliceData> PLAYER_POLICE_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    private final PlayerPoliceData data = new PlayerPoliceData();
    private final LazyOptional<IPlayerPoliceData> optional = LazyOptional.of(() -> data);

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // orEmpty returns the shared optional only when cap is PLAYER_POLICE_DATA and an empty
        // optional otherwise; side is ignored, so every direction sees the same data.
        return PLAYER_POLICE_DATA.orEmpty(cap, optional);
    }

    /**
     * Le tag est celui des données elles-mêmes : "Rank" et "Status" se lisent directement dessous.
     */
    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        data.deserializeNBT(nbt);
    }
}
