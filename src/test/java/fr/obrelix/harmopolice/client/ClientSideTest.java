/*
 * Runs the mod with a client dist and drives the client side through the host: key presses by the
 * local player, client state held in ClientPacketProcessor's static fields, the render offset of
 * an escorted suspect, and item tooltips with the creative tab. Each server test starts on a fresh
 * temporary world and stops the server at the end. The static client fields outlive each test, so
 * each test sets up the state it checks.
 */
package fr.obrelix.harmopolice.client;

import static org.junit.jupiter.api.Assertions.*;

import fr.obrelix.harmopolice.Host;
import fr.obrelix.harmopolice.client.network.ClientPacketProcessor;
import fr.obrelix.harmopolice.common.logic.HandcuffHelper;
import fr.obrelix.harmopolice.common.registry.ModCreativeTabs;
import fr.obrelix.harmopolice.common.registry.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ClientSideTest {
    @Test
    void keyOPutsMenuMessageInLocalChat(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.CLIENT, world);
        server.join("Keys", false, true);
        Minecraft mc = Minecraft.m_91087_();
        // Two presses give two identical chat lines, so each press sends the menu message once and
        // nothing toggles between presses.
        mc.pressKey(GLFW.GLFW_KEY_O);
        mc.pressKey(GLFW.GLFW_KEY_O);
        server.tick();
        assertEquals(Collections.nCopies(2, "Ouverture du menu HarmoPolice (En attente d'implémentation de l'interface GUI)..."),
                mc.f_91074_.messageTexts());
        server.stop();
    }

    @Test
    void loggingOutResetsClientStateAndSuspectLogoutTellsOfficer(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.CLIENT, world);
        ServerPlayer suspect = server.join("Leaver", false, true);
        ServerPlayer officer = server.join("Tester", true);
        officer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BREATHALYZER.get()));
        // Using the breathalyzer on the suspect starts a test. Shift is then held on the suspect's
        // client, so after ten ticks the client is under test with progress above zero.
        officer.interactOn(suspect, InteractionHand.MAIN_HAND);
        Minecraft.m_91087_().holdKey(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        server.tick(10);
        // The frequency id is set by hand so that the logout reset of this field is checked too.
        ClientPacketProcessor.clientActiveFrequencyId = UUID.randomUUID();
        assertTrue(ClientPacketProcessor.isUnderTest && ClientPacketProcessor.breathalyzerProgress > 0);

        // The suspect's logout must clear all three client fields, tell the officer the test was
        // cancelled, and remove the suspect from PLAYERS_UNDER_TEST.
        server.leave(suspect);
        assertFalse(ClientPacketProcessor.isUnderTest);
        assertEquals(0f, ClientPacketProcessor.breathalyzerProgress);
        assertNull(ClientPacketProcessor.clientActiveFrequencyId);
        assertTrue(officer.messageTexts().get(officer.messageTexts().size() - 1)
                .endsWith("Le test d'alcoolémie sur Leaver a été annulé (déconnexion du suspect)."));
        assertFalse(HandcuffHelper.PLAYERS_UNDER_TEST.contains(suspect.m_20148_()));
        server.stop();
    }

    @Test
    void carriedSuspectIsDrawnAtOfficerShoulderAndPoseRestored(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.CLIENT, world);
        server.join("Watcher", false, true);
        ServerPlayer officer = server.join("Carrier", false);
        ServerPlayer suspect = server.join("Carried", false);
        officer.setPos(2, 64, 3);
        officer.f_20883_ = 90;
        HandcuffHelper.setHandcuffed(suspect, true);
        HandcuffHelper.startEscorting(suspect, officer);
        // Two ticks let the escort take effect before the first render.
        server.tick(2);
        Minecraft mc = Minecraft.m_91087_();

        // {crouching, x, y, z}: behind the yaw by 0.15 and 0.65 up, or 0.05 ahead and 0.50 up when crouching
        for (double[] expected : new double[][] {{0, 0.15, -0.35, 0}, {1, -0.05, -0.5, 0}}) {
            officer.setCrouching(expected[0] == 1);
            server.tick();
            // Renders at partial tick 0.5. lastPlayerPose holds the shoulder offset that was
            // drawn, while the returned PoseStack is back at the origin, so the offset is pushed
            // and popped inside the render.
            PoseStack pose = mc.renderPlayer(mc.f_91073_.m_46003_(suspect.m_20148_()), 0.5f);
            double[] drawn = mc.lastPlayerPose();
            assertArrayEquals(new double[] {expected[1], expected[2], expected[3]}, drawn, 1e-6);
            assertArrayEquals(new double[] {0, 0, 0}, new double[] {pose.x(), pose.y(), pose.z()});
        }
        // A player who is not being carried is drawn with no offset.
        mc.renderPlayer(mc.f_91073_.m_46003_(officer.m_20148_()), 0.5f);
        assertArrayEquals(new double[] {0, 0, 0}, mc.lastPlayerPose());
        server.stop();
    }

    @Test
    void tooltipsAndCreativeTab() {
        ModLoader.load(Dist.CLIENT);
        // Order matters here: the tab's display items must list these six in this same order.
        List<RegistryObject<Item>> six = List.of(ModItems.HANDCUFFS, ModItems.HANDCUFF_KEY, ModItems.POLICE_BADGE,
                ModItems.MATRAQUE, ModItems.POLICE_RADIO, ModItems.BREATHALYZER);
        List<String> firstLines = new ArrayList<>();
        for (RegistryObject<Item> item : six) {
            List<String> lines = tooltip(new ItemStack(item.get()));
            // An item that adds no tooltip line records an empty string; in the expected list that
            // is the radio.
            firstLines.add(lines.isEmpty() ? "" : lines.get(0));
        }
        assertEquals(List.of("§7Équipement de police servant à restreindre les suspects.", "§7Clé métallique universelle de police.",
                "§cInsigne non attribué", "§7Équipement de police pour neutraliser les suspects réticents.", "",
                "§7Équipement de police (éthylotest) pour tester les conducteurs."), firstLines);

        ItemStack badge = new ItemStack(ModItems.POLICE_BADGE.get());
        // Once the owner, grade and matricule are set in its tag, the badge shows four lines. The
        // grade text COMMISSAIRE comes out as the rank's colour code followed by its display name,
        // giving §cCommissaire.
        CompoundTag tag = badge.m_41784_();
        tag.m_128359_("OwnerUUID", UUID.randomUUID().toString());
        tag.m_128359_("OwnerName", "Marie");
        tag.m_128359_("Grade", "COMMISSAIRE");
        tag.m_128359_("Matricule", "POL-1234");
        assertEquals(List.of("§9Propriétaire : §fMarie", "§9Grade : §cCommissaire", "§9Matricule : §7POL-1234",
                "§7Clic droit §8: §fAfficher la carte"), tooltip(badge));

        CreativeModeTab tab = ModCreativeTabs.HARMO_POLICE_TAB.get();
        assertEquals(six.stream().map(RegistryObject::get).toList(), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertSame(ModItems.HANDCUFFS.get(), tab.getIcon().getItem());
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // A null level is passed, so this only covers tooltip lines that do not read the world.
        stack.getItem().m_7373_(stack, null, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }
}
