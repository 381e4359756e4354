/*
 * Exercises the harmopolice command tree end to end on a fresh dedicated-server world for each
 * test, with Officer joined with true and Suspect with false. Before the server starts, a server
 * config file limits the radio to 2 frequencies and 6-character names, and the radio refusal test
 * relies on both. last() reads console replies, lastOf() reads a player's chat and complete()
 * lists tab suggestions. A refusal shows up as a 0 return plus an error line.
 */
package fr.obrelix.harmopolice.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import fr.obrelix.harmopolice.Host;
import fr.obrelix.harmopolice.common.capability.IPlayerPoliceData;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.radio.RadioFrequency;
import fr.obrelix.harmopolice.common.radio.RadioManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HarmoPoliceCommandTest {
    MinecraftServer server;
    ServerPlayer officer, suspect;
    CommandSourceStack console;

    @BeforeEach
    void start(@TempDir Path world) throws Exception {
        // Written before Host.server so the values are in place when the server starts.
        Path config = world.resolve("serverconfig/harmopolice-server.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "[radio]\nmax_frequencies = 2\nmax_name_length = 6\n");
        server = Host.server(Dist.DEDICATED_SERVER, world);
        officer = server.join("Officer", true);
        suspect = server.join("Suspect", false);
        console = CommandSourceStack.console(server);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    int run(String line) {
        return server.runCommand(console, line);
    }

    String last() {
        return server.console().get(server.console().size() - 1);
    }

    static String lastOf(ServerPlayer player) {
        List<String> texts = player.messageTexts();
        return texts.get(texts.size() - 1);
    }

    RadioFrequency freq(String name) {
        return RadioManager.get(server.m_129783_()).getFrequencyByName(name);
    }

    @Test
    void cuffAndUncuff() {
        // A successful command returns 1; the refusals further down return 0.
        assertEquals(1, run("harmopolice cuff Suspect"));
        assertEquals("§aLe joueur Suspect a été menotté par un administrateur.", last());
        assertTrue(Host.data(suspect).isHandcuffed());
        run("harmopolice uncuff Suspect");
        assertEquals("§aLe joueur Suspect a été démenotté par un administrateur.", last());
        assertFalse(Host.data(suspect).isHandcuffed());
    }

    @Test
    void carryAndRelease() {
        run("harmopolice cuff Suspect");
        // Run with Officer as the source. The escort target becomes the officer's id and the
        // suspect's m_20202_() is the officer, until release clears both.
        assertEquals(1, server.runCommand(CommandSourceStack.of(officer), "harmopolice carry Suspect"));
        assertEquals("§aVous escortez désormais le suspect Suspect.", lastOf(officer));
        assertEquals(officer.m_20148_(), Host.data(suspect).getEscortTarget());
        assertEquals(officer, suspect.m_20202_());
        run("harmopolice release Suspect");
        assertEquals("§aL'escorte du joueur Suspect a été interrompue.", last());
        assertNull(Host.data(suspect).getEscortTarget());
        assertNull(suspect.m_20202_());
    }

    @Test
    void gradeSetPromoteDemote() {
        run("harmopolice grade set Officer SERGENT");
        // The matricule and badge number come from the offline UUID for "Officer", written without
        // dashes and in upper case: POL- plus its first 4 characters and HP- plus its first 8. For
        // a UUID starting 1a2b3c4d, that gives POL-1A2B and HP-1A2B3C4D.
        String hex = MinecraftServer.offlineUuid("Officer").toString().replace("-", "").toUpperCase();
        assertEquals(List.of("§a[HarmoPolice] Bienvenue dans la Police Nationale ! Matricule : §ePOL-" + hex.substring(0, 4)
                        + "§a | Badge : §eHP-" + hex.substring(0, 8), "§6[HarmoPolice] Votre grade a été mis à jour : §bSergent"),
                officer.messageTexts());
        assertEquals("§aLe grade de §eOfficer§a a été défini à : §bSergent", last());
        IPlayerPoliceData data = Host.data(officer);
        assertEquals("POL-" + hex.substring(0, 4), data.getMatricule());
        // SERGENT promotes to LIEUTENANT and demotes back to SERGENT, following declaration order.
        run("harmopolice grade promote Officer");
        assertEquals("§aOfficer a été promu au grade : §9Lieutenant", last());
        run("harmopolice grade demote Officer");
        assertEquals("§eOfficer a été rétrogradé au grade : §bSergent", last());
        assertEquals(PoliceRank.SERGENT, data.getRank());
        // The four lines are the welcome line, the set line, then one line each for the promotion
        // and the demotion.
        assertEquals(4, officer.messageTexts().size()); // the welcome line comes only once
    }

    @Test
    void badgeServiceAndInfo() {
        // The service argument takes the rest of the line, spaces included.
        run("harmopolice badge service Officer Brigade Anti-Criminalité");
        assertEquals("§aLe service de §eOfficer§a a été défini à : §fBrigade Anti-Criminalité", last());
        assertEquals("§6[HarmoPolice] Votre service a été mis à jour : §fBrigade Anti-Criminalité", lastOf(officer));
        assertEquals("Brigade Anti-Criminalité", Host.data(officer).getService());
        run("harmopolice badge info Officer");
        // Officer has no grade in this test, so the card shows Civil, and dashes for the empty
        // matricule, badge number and recruitment date.
        assertEquals("\n§b=== Fiche badge : §eOfficer §b===\n§8Grade       : §7Civil\n§8Matricule   : §7—\n§8N° Badge    : §7—"
                + "\n§8Service     : §7Brigade Anti-Criminalité\n§8Recrutement : §7—\n§8Menotté     : §7§aNon\n", last());
    }

    @Test
    void radioCreateMembersListDelete() {
        run("harmopolice radio create Alpha Canal principal");
        assertEquals("§a[HarmoPolice Radio] Fréquence §eAlpha§a créée avec succès.", last());
        run("harmopolice radio addmember Alpha Officer");
        run("harmopolice radio addmember Alpha Suspect");
        assertEquals("§6[HarmoPolice Radio] Vous avez été ajouté à la fréquence §eAlpha§6 par un administrateur.", lastOf(officer));
        run("harmopolice radio removemember Alpha Suspect");
        // The count shown later as [1 mbr] reflects this removal.
        assertEquals("§eSuspect§a retiré de la fréquence §eAlpha§a.", last());
        assertFalse(freq("Alpha").isMember(suspect.m_20148_()));
        run("harmopolice radio list");
        assertEquals("§b[HarmoPolice Radio] §f1 fréquence(s) :\n§7• §eAlpha§7 [1 mbr] §8— §fCanal principal", last());

        // Deleting tells the members still online and clears their active frequency.
        Host.data(officer).setActiveFrequency(freq("Alpha").getId());
        // Suspect was already removed, so he must get no deletion notice and his line count stays
        // the same.
        int suspectLines = suspect.messageTexts().size();
        run("harmopolice radio delete Alpha");
        assertEquals("§a[HarmoPolice Radio] Fréquence §eAlpha§a supprimée avec succès.", last());
        assertEquals("§c[HarmoPolice Radio] La fréquence §eAlpha§c a été supprimée par un administrateur.", lastOf(officer));
        assertNull(Host.data(officer).getActiveFrequency());
        assertEquals(suspectLines, suspect.messageTexts().size());
        assertNull(freq("Alpha"));
    }

    @Test
    void cuffAndCarryRefusals() {
        run("harmopolice uncuff Suspect");
        assertEquals("§c§cLe joueur Suspect n'est pas menotté.", last());
        run("harmopolice cuff Suspect");
        run("harmopolice cuff Suspect");
        assertEquals("§c§cLe joueur Suspect est déjà menotté.", last());
        // From the console, carry is refused because only a player in the game can escort.
        assertEquals(0, run("harmopolice carry Suspect"));
        assertEquals("§c§cSeul un joueur en jeu peut exécuter cette commande pour escorter un suspect.", last());
        // A RECRUE run through the console (like "execute as") has the command's permission but not the rank.
        ServerPlayer rookie = server.join("Rookie", false);
        run("harmopolice grade set Rookie RECRUE");
        assertEquals(0, server.runCommand(CommandSourceStack.consoleAs(server, rookie), "harmopolice carry Suspect"));
        assertEquals("§c§cVous devez avoir un grade supérieur à Recrue pour escorter/transporter un suspect.", last());
        // Neither refusal left an escort target on the suspect.
        assertNull(Host.data(suspect).getEscortTarget());
    }

    @Test
    void gradeRefusals() {
        // An unknown grade is refused with every valid name in declaration order, and the target
        // is sent nothing.
        assertEquals(0, run("harmopolice grade set Suspect GENERAL"));
        assertEquals("§c§cGrade inconnu : §eGENERAL§c. Valeurs valides : NONE, RECRUE, AGENT, BRIGADIER, SERGENT, "
                + "LIEUTENANT, CAPITAINE, COMMANDANT, COMMISSAIRE", last());
        assertTrue(suspect.messageTexts().isEmpty());
        // NONE is the lowest rank and demote returns it unchanged, which the command reports as
        // the minimum.
        run("harmopolice grade demote Suspect");
        assertEquals("§c§cSuspect est déjà au grade minimum.", last());
        // A lower-case grade name is accepted.
        run("harmopolice grade set Suspect commissaire");
        int lines = server.console().size();
        run("harmopolice grade promote Suspect");
        // Promoting COMMISSAIRE returns the same rank, so exactly one refusal line is printed and
        // the rank stays as it was.
        assertEquals(List.of("§c§cSuspect est déjà au grade maximum (Commissaire)."), server.console().subList(lines, server.console().size()));
        assertEquals(PoliceRank.COMMISSAIRE, Host.data(suspect).getRank());
    }

    @Test
    void radioRefusals() {
        // "Charlie" has 7 characters, one more than the configured 6.
        assertEquals(0, run("harmopolice radio create Charlie Trop long"));
        assertEquals("§c§cLe nom de la fréquence doit contenir entre 1 et 6 caractères.", last());
        run("harmopolice radio create Alpha Un");
        // Names are compared ignoring case, so ALPHA clashes with Alpha.
        assertEquals(0, run("harmopolice radio create ALPHA Deux"));
        assertEquals("§c§cUne fréquence nommée « ALPHA » existe déjà.", last());
        run("harmopolice radio create Bravo Trois");
        // Alpha and Bravo already fill the configured limit of 2, so a third creation is refused.
        assertEquals(0, run("harmopolice radio create Delta Quatre"));
        assertEquals("§c§cNombre maximum de fréquences atteint (2). Supprimez une fréquence avant d'en créer une nouvelle.", last());
        assertEquals(2, RadioManager.get(server.m_129783_()).size());

        run("harmopolice radio addmember Zulu Officer");
        assertEquals("§c§cFréquence « Zulu » introuvable.", last());
        run("harmopolice radio delete Zulu");
        assertEquals("§c§cAucune fréquence nommée « Zulu » n'existe.", last());
        // Name lookups ignore case, so "alpha" adds Officer to Alpha and the next add is a
        // duplicate.
        run("harmopolice radio addmember alpha Officer");
        assertEquals(0, run("harmopolice radio addmember Alpha Officer"));
        assertEquals("§c§cOfficer est déjà membre de Alpha.", last());
        assertEquals(0, run("harmopolice radio removemember Alpha Suspect"));
        assertEquals("§c§cSuspect n'est pas membre de Alpha.", last());
        // Only Officer, added through "alpha", is a member; the refused add and remove changed
        // nothing.
        assertEquals(1, freq("Alpha").getMemberCount());
    }

    @Test
    void nonOpPlayerAndUnknownPlayerRefused() {
        CommandSourceStack asSuspect = CommandSourceStack.of(suspect);
        // Each subcommand, even one Suspect aims at himself, is reported to the non-op Suspect as
        // unknown. The checks after the loop confirm that nothing reached the console and no state
        // changed.
        for (String line : List.of("cuff Officer", "uncuff Officer", "carry Officer", "release Officer", "grade set Suspect COMMISSAIRE",
                "grade promote Suspect", "grade demote Officer", "badge info Officer", "badge service Suspect X",
                "radio create Alpha A", "radio delete Alpha", "radio list", "radio addmember Alpha Suspect", "radio removemember Alpha Suspect")) {
            assertEquals(0, server.runCommand(asSuspect, "harmopolice " + line));
            assertEquals("§cCommande inconnue ou incomplète : harmopolice " + line, lastOf(suspect));
        }
        assertEquals(PoliceRank.NONE, Host.data(suspect).getRank());
        assertFalse(Host.data(officer).isHandcuffed());
        assertEquals(0, RadioManager.get(server.m_129783_()).size());
        assertTrue(server.console().isEmpty());

        // A name with no matching player is refused with 0.
        assertEquals(0, run("harmopolice cuff Nobody"));
        assertEquals("§cAucun joueur n'a été trouvé : Nobody", last());
    }

    @Test
    void completesGradesAndFrequencies() {
        run("harmopolice radio create Alpha A");
        run("harmopolice radio create Bravo B");
        // Every rank except NONE is offered for grade set, in declaration order.
        assertEquals(List.of("RECRUE", "AGENT", "BRIGADIER", "SERGENT", "LIEUTENANT", "CAPITAINE", "COMMANDANT", "COMMISSAIRE"),
                complete(console, "harmopolice grade set Suspect "));
        assertEquals(List.of("Alpha", "Bravo"), complete(console, "harmopolice radio delete "));
        // Suggestions are filtered by the typed prefix without regard to case, so "b" gives Bravo.
        assertEquals(List.of("Bravo"), complete(console, "harmopolice radio addmember b"));
        // A source without Officer's permission gets no frequency suggestions.
        assertEquals(List.of(), complete(CommandSourceStack.of(suspect), "harmopolice radio delete "));
    }

    List<String> complete(CommandSourceStack source, String line) {
        CommandDispatcher<CommandSourceStack> commands = server.getCommands();
        // Parses the partial line for the given source and returns the suggestion texts in the
        // order the dispatcher gives them.
        return commands.getCompletionSuggestions(commands.parse(line, source)).join().getList().stream().map(Suggestion::getText).toList();
    }
}
