/*
 * Client-side Forge-bus handlers that take over a player's movement input and move an escorted
 * suspect's model while it is drawn. Each input update reads the player's police capability: while
 * escorted, all movement input is zeroed and a C2SPlayerStrugglePacket goes out on each fresh
 * press; while ClientPacketProcessor.isUnderTest is set, movement is zeroed and the held flag is
 * reported in a C2SBreathProgressPacket. The render handlers shift the suspect's pose by
 * getCarryingOffset before drawing and undo that shift after. The ClientPacketProcessor statics
 * are shared with the overlay in ClientModBusEvents and cleared on logout.
 */
package fr.obrelix.harmopolice.client.event;

import fr.obrelix.harmopolice.HarmoPolice;
import fr.obrelix.harmopolice.client.keybind.ModKeyBinds;
import fr.obrelix.harmopolice.client.network.ClientPacketProcessor;
import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SBreathProgressPacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SPlayerStrugglePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = HarmoPolice.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientForgeBusEvents {

    @SubscribeEvent
    public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing these statics on logout stops the breath gauge and the input lock from carrying
        // over into the next session.
        ClientPacketProcessor.isUnderTest = false;
        ClientPacketProcessor.breathalyzerProgress = 0.0f;
        ClientPacketProcessor.clientActiveFrequencyId = null;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Checking only the END phase makes this run once per client tick rather than twice.
        if (event.phase == TickEvent.Phase.END) {
            // Repeats until m_90859_() returns false, so each true result in the same tick sends
            // its own chat message.
            while (ModKeyBinds.OPEN_POLICE_MENU.m_90859_()) {
                // Menu pas encore implémenté : simple message au joueur
                if (Minecraft.m_91087_().f_91074_ != null) {
                    Minecraft.m_91087_().f_91074_.m_213846_(Component.m_237113_("Ouverture du menu HarmoPolice (En attente d'implémentation de l'interface GUI)..."));
                }
            }
        }
    }

    /**
     * Stored across calls to catch the moment the flag read from f_108573_ turns on; only the
     * escorted branch sets it from input, and the other branches reset it to false.
     */
    private static boolean wasShiftPressedLastTick = false;

    @SubscribeEvent
    public static void onMovementInputUpdate(MovementInputUpdateEvent event) {
        Player player = event.getEntity();

        // Intercepter les inputs si le joueur est escorté ou occupé à souffler
        player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            if (data.isBeingEscorted()) {
                Input input = event.getInput();
                if (input != null) {
                    boolean isShiftPressedNow = input.f_108573_;

                    // One struggle packet per press: holding the key over several ticks sends
                    // nothing more until it is released. Because the other branches leave this
                    // flag false, a key already held on the first escorted update still counts as
                    // a press.
                    if (isShiftPressedNow && !wasShiftPressedLastTick) {
                        PacketHandler.INSTANCE.sendToServer(new C2SPlayerStrugglePacket());
                    }
                    wasShiftPressedLastTick = isShiftPressedNow;

                    // Réinitialiser les variables d'input pour que le joueur ne puisse pas bouger
                    input.f_108566_ = 0;
                    input.f_108567_ = 0;
                    input.f_108568_ = false;
                    input.f_108569_ = false;
                    input.f_108570_ = false;
                    input.f_108571_ = false;
                    input.f_108572_ = false;
                    // Cleared only after its value was saved in wasShiftPressedLastTick, so the
                    // edge check above still sees the real input on the next update.
                    input.f_108573_ = false;
                }
            } else if (ClientPacketProcessor.isUnderTest) {
                Input input = event.getInput();
                if (input != null) {
                    boolean isShiftPressed = input.f_108573_;

                    // Limiter l'envoi réseau à 4 fois par seconde (tous les 5 ticks)
                    if (player.f_19797_ % 5 == 0) {
                        // Between sends the flag is still read each update but not transmitted, so
                        // the server sees at most one sample per five values of f_19797_.
                        PacketHandler.INSTANCE.sendToServer(new C2SBreathProgressPacket(isShiftPressed));
                    }

                    // Same reset as the escorted branch, except that f_108573_ is left unchanged.
                    input.f_108566_ = 0;
                    input.f_108567_ = 0;
                    input.f_108568_ = false;
                    input.f_108569_ = false;
                    input.f_108570_ = false;
                    input.f_108571_ = false;
                    input.f_108572_ = false;
                }
                // Resetting here means an escort that starts later begins from a released state.
                wasShiftPressedLastTick = false;
            } else {
                wasShiftPressedLastTick = false;
            }
        });
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        Player suspect = event.getEntity();
        // The shift applies only when the player returned by m_20202_() is the same one whose
        // m_20148_() matches getEscortTarget() and the suspect is both handcuffed and escorted.
        if (suspect.m_20202_() instanceof Player officer) {
            suspect.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                if (data.isHandcuffed() && data.isBeingEscorted() && officer.m_20148_().equals(data.getEscortTarget())) {
                    Vec3 offset = getCarryingOffset(suspect, officer, event.getPartialTick());
                    event.getPoseStack().m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
                }
            });
        }
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        Player suspect = event.getEntity();
        if (suspect.m_20202_() instanceof Player officer) {
            suspect.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                if (data.isHandcuffed() && data.isBeingEscorted() && officer.m_20148_().equals(data.getEscortTarget())) {
                    Vec3 offset = getCarryingOffset(suspect, officer, event.getPartialTick());
                    // The negated offset undoes the Pre translation. Both handlers call
                    // getCarryingOffset with the same entities and partial tick, so the pose stack
                    // ends where it started.
                    event.getPoseStack().m_85837_(-offset.f_82479_, -offset.f_82480_, -offset.f_82481_);
                }
            });
        }
    }

    /**
     * Returns the officer's position minus the suspect's on each axis, raised by yOffset and moved
     * by backOffset along the officer's yaw.
     */
    private static Vec3 getCarryingOffset(Player suspect, Player officer, float partialTicks) {
        double officerX = Mth.m_14139_(partialTicks, officer.f_19854_, officer.m_20185_());
        double officerY = Mth.m_14139_(partialTicks, officer.f_19855_, officer.m_20186_());
        double officerZ = Mth.m_14139_(partialTicks, officer.f_19856_, officer.m_20189_());

        double suspectX = Mth.m_14139_(partialTicks, suspect.f_19854_, suspect.m_20185_());
        double suspectY = Mth.m_14139_(partialTicks, suspect.f_19855_, suspect.m_20186_());
        double suspectZ = Mth.m_14139_(partialTicks, suspect.f_19856_, suspect.m_20189_());

        double dx = officerX - suspectX;
        double dy = officerY - suspectY;
        double dz = officerZ - suspectZ;

        double yOffset = 0.65;
        double backOffset = 0.15;

        // When m_6047_() is true the lift drops to 0.50 and backOffset turns negative, so the
        // horizontal shift points the other way.
        if (officer.m_6047_()) {
            yOffset = 0.50;
            backOffset = -0.05;
        }

        dy += yOffset;

        float yaw = Mth.m_14189_(partialTicks, officer.f_20884_, officer.f_20883_);
        // Scales degrees by π/180 because Math.sin and Math.cos take radians.
        float rad = yaw * 0.017453292f;

        // Example: with backOffset 0.15 and yaw 0, tx = 0 and tz = -0.15; at yaw 90, tx = 0.15 and
        // tz ≈ 0.
        double tx = backOffset * Math.sin(rad);
        double tz = -backOffset * Math.cos(rad);

        dx += tx;
        dz += tz;

        return new Vec3(dx, dy, dz);
    }
}
