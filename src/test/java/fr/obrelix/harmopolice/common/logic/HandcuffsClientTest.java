/*
 * Runs the handcuff, escort and baton flow on a server with an embedded client, reusing click,
 * told, cuffed and escorted from HandcuffsTest. The first test makes the officer the local player
 * and checks that, after a tick, the client's copy of the suspect shows the same cuffed and
 * escorted state as the server. The second makes the suspect local and times the struggle that
 * frees an escorted suspect, using real sleeps because its limits are in milliseconds.
 */
package fr.obrelix.harmopolice.common.logic;

import static fr.obrelix.harmopolice.common.logic.HandcuffsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import fr.obrelix.harmopolice.Host;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.registry.ModItems;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class HandcuffsClientTest {
    @TempDir Path world;

    /**
     * Places p at (x, 64, 0) and sets its rank; all distances in these tests run along x.
     */
    static ServerPlayer at(ServerPlayer p, double x, PoliceRank rank) {
        p.setPos(x, 64, 0);
        Host.data(p).setRank(rank);
        return p;
    }

    @Test
    void doneWhenOfficerIsTheLocalClient() throws Exception {
        MinecraftServer server = Host.server(Dist.CLIENT, world);
        ServerPlayer officer = at(server.join("Officer", false, true), 0, PoliceRank.SERGENT);
        ServerPlayer suspect = at(server.join("Suspect", false), 2, PoliceRank.NONE);
        ServerPlayer recrue = at(server.join("Recrue", false), 1, PoliceRank.RECRUE);
        // The first handcuff click cuffs, dropping speed to 0.06 and f_22281_ to 0; a second click
        // on the same suspect starts the escort.
        click(officer, ModItems.HANDCUFFS, suspect);
        assertEquals(0.06, suspect.m_21051_(Attributes.f_22279_).getValue(), 1e-9);
        assertEquals(0.0, suspect.m_21051_(Attributes.f_22281_).getValue());
        click(officer, ModItems.HANDCUFFS, suspect);
        assertSame(officer, suspect.m_20202_());
        server.tick();
        Minecraft mc = Minecraft.m_91087_();
        // The client's copy is looked up by the suspect's m_20148_(); its m_20202_() being the
        // local player shows the escort reached the client.
        Player copy = mc.f_91073_.m_46003_(suspect.m_20148_());
        assertTrue(cuffed(copy) && escorted(copy));
        assertSame(mc.f_91074_, copy.m_20202_());

        // Both actions fail and each sends its own message.
        assertFalse(suspect.attack(officer) || suspect.breakBlock(new BlockPos(2, 63, 0)));
        assertTrue(told(suspect, "pas attaquer en étant menotté") && told(suspect, "pas casser de blocs"));
        click(officer, ModItems.HANDCUFF_KEY, suspect);
        assertFalse(cuffed(suspect) || cuffed(copy));

        // A recruit can cuff but not escort; the second click only tells him a rank above Recrue
        // is needed.
        click(recrue, ModItems.HANDCUFFS, suspect);
        click(recrue, ModItems.HANDCUFFS, suspect);
        assertTrue(cuffed(suspect) && !escorted(suspect) && told(recrue, "supérieur à Recrue"));

        officer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MATRAQUE.get()));
        officer.attack(suspect);
        assertSame(MobEffects.f_19597_, suspect.m_21220_().iterator().next().getEffect());
        // With the default rotation the push lands on +z as 2.5; HandcuffsTest turns the officer
        // to yaw 90 and sees -2.5 on x instead.
        assertEquals(2.5, suspect.getDeltaMovement().f_82481_, 1e-6);
        server.stop();
    }

    /**
     * One struggle press: sneak down for a tick, then up for a tick.
     */
    static void press(Minecraft mc, MinecraftServer server) {
        mc.holdKey(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        server.tick();
        mc.holdKey(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        server.tick();
    }

    /**
     * Action-bar texts only, where the struggle progress is shown.
     */
    static List<String> bar(Player p) {
        return p.messages().stream().filter(Player.Message::actionBar).map(Player.Message::text).toList();
    }

    @Test
    void escortedSuspectStrugglesFreeAfterSevenSecondsNotBefore() throws Exception {
        MinecraftServer server = Host.server(Dist.CLIENT, world);
        ServerPlayer officer = at(server.join("Gendarme", false), 0, PoliceRank.SERGENT);
        ServerPlayer suspect = at(server.join("Suspect", false, true), 2, PoliceRank.NONE);
        click(officer, ModItems.HANDCUFFS, suspect);
        click(officer, ModItems.HANDCUFFS, suspect);
        Minecraft mc = Minecraft.m_91087_();
        mc.holdKey(GLFW.GLFW_KEY_W, true);
        server.tick();
        // An escorted suspect's forward input stays 0 even with W held.
        assertEquals(0, mc.f_91074_.input.f_108567_);
        mc.holdKey(GLFW.GLFW_KEY_W, false);

        press(mc, server);
        press(mc, server); // at once: throttled
        // Two presses back to back give one progress line, the second falling inside the throttle;
        // 300 ms later a press counts again.
        assertEquals(1, bar(suspect).size());
        Thread.sleep(300);
        press(mc, server);
        Thread.sleep(1600); // a pause over 1.5 s starts the count again
        long startBefore = System.currentTimeMillis();
        press(mc, server);
        long startAfter = System.currentTimeMillis();
        // Matches a count reset to 0.0 of 7.0 seconds, with . or , as the decimal mark.
        String restart = ".*\\(0[.,]0s / 7[.,]0s\\)";
        assertTrue(!bar(suspect).get(1).matches(restart) && bar(suspect).get(2).matches(restart));
        assertTrue(bar(officer).get(2).startsWith("§c[HarmoPolice] Le suspect se débat") && bar(officer).get(2).matches(restart));

        // Presses every 300 ms until free; startBefore and startAfter bracket the restarting
        // press, so a still-escorted result must fall under 7 s from startAfter and a freed one at
        // least 7 s from startBefore, whatever the presses themselves cost.
        while (escorted(suspect)) {
            Thread.sleep(300);
            long before = System.currentTimeMillis();
            press(mc, server);
            long after = System.currentTimeMillis();
            if (escorted(suspect)) assertTrue(before - startAfter < 7000, "still escorted after 7 s");
            else assertTrue(after - startBefore >= 7000, "free before 7 s");
        }
        // Breaking free ends only the escort: he stays cuffed, both sides are told, and he gets
        // f_19610_ for over 55 ticks.
        assertNull(suspect.m_20202_());
        assertTrue(cuffed(suspect) && told(suspect, "réussi à vous libérer") && told(officer, "Suspect s'est libéré"));
        assertTrue(suspect.m_21220_().stream().anyMatch(e -> e.getEffect() == MobEffects.f_19610_ && e.getDuration() > 55));
        server.stop();
    }
}
