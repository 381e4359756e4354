/*
 * Carries breathalyzer progress and an active flag from the server to the client. encode writes
 * the float and then the boolean, and decode must read them back in that same order. handle queues
 * the client-side update rather than running it on the network thread.
 */
package fr.obrelix.harmopolice.common.network.packet.s2c;

import fr.obrelix.harmopolice.client.network.ClientPacketProcessor;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquet S2C : progression de l'éthylotest (0 à 1) et état du test ; active à false ferme la jauge.
 */
public record S2CBreathProgressSyncPacket(float progress, boolean active) {
    public void encode(final FriendlyByteBuf buf) {
        buf.writeFloat(this.progress);
        buf.writeBoolean(this.active);
    }

    public static S2CBreathProgressSyncPacket decode(final FriendlyByteBuf buf) {
        return new S2CBreathProgressSyncPacket(buf.readFloat(), buf.readBoolean());
    }

    public void handle(final Supplier<NetworkEvent.Context> ctxSupplier) {
        final NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork moves the update onto the main thread, and unsafeRunWhenOn calls the client
        // handler only on Dist.CLIENT.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ClientPacketProcessor.handleBreathProgressSync(this)));
        ctx.setPacketHandled(true);
    }
}
