/*
 * A packet with no payload: encode writes nothing and decode builds a fresh instance, so the
 * packet's meaning comes only from its type. handle queues the client handler on the main thread
 * and runs it only on Dist.CLIENT.
 */
package fr.obrelix.harmopolice.common.network.packet.s2c;

import fr.obrelix.harmopolice.client.network.ClientPacketProcessor;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquet S2C sans données : demande au client du suspect d'afficher la jauge de l'éthylotest.
 */
public record S2CRequestBreathTestPacket() {
    public void encode(final FriendlyByteBuf buf) {}

    public static S2CRequestBreathTestPacket decode(final FriendlyByteBuf buf) {
        return new S2CRequestBreathTestPacket();
    }

    public void handle(final Supplier<NetworkEvent.Context> ctxSupplier) {
        final NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ClientPacketProcessor.handleRequestBreathTest(this)));
        // Marked handled at once, before the queued work has run.
        ctx.setPacketHandled(true);
    }
}
