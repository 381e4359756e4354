/*
 * End-to-end tests of the police radio. Each test starts a server on a temporary world, optionally
 * with a [radio] config section, and joins players with a rank and a radio in hand. It then drives
 * the feature in two ways: by invoking a packet's handle method as if that player's client had
 * sent it, or by clicking and typing on the local client's current screen. Results are read from
 * server state (RadioManager frequencies, Host.data player data), from the packets and chat each
 * player recorded, and from the text and pixels the screen draws. Tests that need several actions
 * in a row set the cooldowns to 100 ms and sleep 150 ms between actions.
 */
package fr.obrelix.harmopolice.common.radio;

import static org.junit.jupiter.api.Assertions.*;

import fr.obrelix.harmopolice.Host;
import fr.obrelix.harmopolice.common.data.PlayerStatus;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.packet.c2s.*;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SRadioActionPacket.RadioAction;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRadioMessagePacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRadioSyncPacket;
import fr.obrelix.harmopolice.common.registry.ModItems;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test makes its own players and frequencies and stops its server at the end; doneWhen also
 * stops and restarts one on the same world.
 */
class RadioTest {
    /**
     * JUnit gives each test method a fresh directory, and start reuses it, so a second start
     * within one test reloads what the first server saved.
     */
    @TempDir Path world;

    /** Starts the server, with a [radio] section in its config file when given. */
    private MinecraftServer start(String radioToml) throws Exception {
        // Null writes no file, so the default limits and cooldowns are in force, which the
        // comments in the tests count on.
        if (radioToml != null) {
            Files.createDirectories(world.resolve("serverconfig"));
            // The section header is prepended, so callers pass only "key = value" lines, each
            // ending in a newline. The file is written before Host.server so it is already in
            // place when the server starts.
            Files.writeString(world.resolve("serverconfig/harmopolice-server.toml"), "[radio]\n" + radioToml);
        }
        return Host.server(Dist.CLIENT, world);
    }

    /**
     * The rank is set after joining and a POLICE_RADIO is put in the main hand, so
     * useItem(MAIN_HAND) later opens the radio. The tests pass local true for exactly the player
     * whose screen they then drive.
     */
    private static ServerPlayer join(MinecraftServer s, String name, PoliceRank rank, boolean op, boolean local) {
        ServerPlayer p = s.join(name, op, local);
        Host.data(p).setRank(rank);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POLICE_RADIO.get()));
        return p;
    }

    /** The player's client sends the packet: the server handles it with him as the sender. */
    private static void send(ServerPlayer p, Object msg) throws Exception {
        // Reflection lets one helper handle every packet class. Each class needs a public
        // handle(Supplier) method, or getMethod throws NoSuchMethodException. An exception thrown
        // by the handler arrives wrapped in an InvocationTargetException.
        msg.getClass().getMethod("handle", Supplier.class).invoke(msg, (Supplier<NetworkEvent.Context>) () -> new NetworkEvent.Context(p));
    }

    private static <T> List<T> got(ServerPlayer p, Class<T> type) {
        // Keeps only the player's recorded packets of that class, in arrival order; the list is
        // empty when none came.
        return p.receivedPackets().stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static <T> T last(ServerPlayer p, Class<T> type) {
        List<T> all = got(p, type);
        // The newest packet of that type. With none, get(-1) throws IndexOutOfBoundsException and
        // fails the test.
        return all.get(all.size() - 1);
    }

    private static String chat(net.minecraft.world.entity.player.Player p) {
        // Joins all of the player's chat messages with newlines, so a single has call searches
        // them all at once.
        return String.join("\n", p.messageTexts());
    }

    private static void has(String text, String... parts) {
        // Every part must appear. The failure text names the missing part and the whole text, and
        // the supplier builds it only when a check fails.
        for (String part : parts) assertTrue(text.contains(part), () -> part + " not in:\n" + text);
    }

    private static RadioFrequency freq(MinecraftServer s, String name) {
        // Tests rely on this giving null for a name that no frequency has.
        return RadioManager.get(s.m_129783_()).getFrequencyByName(name);
    }

    // ---- the local client's screen ----

    private static Screen screen() {
        // The client's current screen; the tests expect null once the radio is closed.
        return Minecraft.m_91087_().f_91080_;
    }

    private static boolean shown(String label) {
        // A widget counts only when its boolean f_93624_ is set and its label matches exactly, so
        // "CONFIRMER" stops counting once the creation form closes.
        return screen().widgets().stream().anyMatch(w -> w.f_93624_ && w.m_6035_().getString().equals(label));
    }

    /** Clicks the middle of the visible widget with that label. */
    private static void press(String label) {
        // Takes the first matching widget. If none matches, for example REJOINDRE after joining,
        // orElseThrow fails the test.
        click(screen().widgets().stream().filter(w -> w.f_93624_ && w.m_6035_().getString().equals(label)).findFirst().orElseThrow());
    }

    private static void click(AbstractWidget w) {
        // Dividing by 2.0 keeps the half pixel: a widget at x 10 with a width of 41 is clicked at
        // 30.5.
        Minecraft.m_91087_().click(w.m_252754_() + w.f_93618_ / 2.0, w.m_252907_() + w.f_93619_ / 2.0);
    }

    /** Types into the screen's n-th text box (0 message, 1 name, 2 description) after clicking it. */
    private static EditBox type(int n, String text) {
        // The index counts every EditBox in widget order, with no visibility filter. Clicking the
        // box first gives it focus, so the typed text lands in it.
        EditBox box = screen().widgets().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList().get(n);
        click(box);
        Minecraft.m_91087_().typeText(text);
        // Returned so a caller can check the box's value after sending.
        return box;
    }

    private static List<DrawnText> draw() {
        // A fresh 480 by 270 image on each call, so the returned texts are those of this one
        // render only.
        GuiGraphics g = new GuiGraphics(new BufferedImage(480, 270, BufferedImage.TYPE_INT_ARGB));
        screen().m_88315_(g, -1, -1, 0);
        return g.texts();
    }

    private static String drawn() {
        // All drawn texts joined by newlines, for substring checks with has.
        return String.join("\n", draw().stream().map(DrawnText::text).toList());
    }

    /** Clicks the scanner row drawn with that name. */
    private static void select(String name) {
        // The first two characters of each drawn text are skipped before the comparison, and
        // length > 2 keeps substring from failing on shorter texts. The click lands at the
        // position where the row's text is drawn.
        DrawnText row = draw().stream().filter(t -> t.text().length() > 2 && t.text().substring(2).equals(name)).findFirst().orElseThrow();
        Minecraft.m_91087_().click(row.x(), row.y());
    }

    @Test
    void doneWhen(@TempDir Path out) throws Exception {
        // Default config, so the message cooldown and duplicate rules below are the defaults.
        MinecraftServer server = start(null);
        // The local player: his screen is the one the helpers drive. COMMISSAIRE rank lets him
        // create frequencies.
        ServerPlayer officer = join(server, "Officer", PoliceRank.COMMISSAIRE, false, true);
        ServerPlayer agent = join(server, "Agent", PoliceRank.AGENT, false, false);
        Minecraft mc = Minecraft.m_91087_();

        officer.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(fr.obrelix.harmopolice.client.gui.RadioScreen.class, screen());
        // Saves a full frame to the test's own temporary directory; nothing checks the picture.
        new GuiGraphics(mc.renderFrame(0)).save(out.resolve("radio.png"));
        has(drawn(), "[SCANNER VHF]", "[MEMBRES CANAL]", "[CHAT RADIO]", "Aucun signal");

        // Through the widgets: a blank name keeps the form open, then "Police Nord" is created, joined and active.
        press("[+] CRÉER");
        press("CONFIRMER");
        assertTrue(shown("CONFIRMER"));
        // Box 1 is the name field and box 2 the description field.
        type(1, "Police Nord");
        type(2, "Secteur nord");
        press("CONFIRMER");
        RadioFrequency nord = freq(server, "Police Nord");
        // Creating a frequency also makes it the creator's active frequency. Both values are
        // compared in a single list assertion.
        assertEquals(List.of("Secteur nord", nord.getId()), List.of(nord.getDescription(), Host.data(officer).getActiveFrequency()));
        assertFalse(shown("CONFIRMER"));

        // Agent opens his radio (he sees the count, not the members), then joins through his own packet.
        agent.useItem(InteractionHand.MAIN_HAND);
        // Police Nord is the only frequency, so it is entry 0 of the sync the agent received when
        // he opened the radio.
        RadioFrequencyDTO seen = last(agent, S2CRadioSyncPacket.class).frequencies().get(0);
        // One member (the creator), false because the agent has not joined, and an empty member
        // list for a non-member.
        assertEquals(List.of(1, false, List.of()), List.of(seen.memberCount(), seen.isMember(), seen.members()));
        send(agent, new C2SRadioActionPacket(seen.id(), RadioAction.JOIN));
        assertTrue(nord.isMember(agent.m_20148_()));
        // Joining through the packet makes the frequency the agent's active one.
        assertEquals(nord.getId(), Host.data(agent).getActiveFrequency());

        // Officer selects the row and sends "Code 3": both receive it.
        select("Police Nord");
        type(0, "Code 3");
        press("ÉMETTRE");
        // The agent is a member, so the message reaches him as a packet even though he has no
        // screen.
        S2CRadioMessagePacket code3 = last(agent, S2CRadioMessagePacket.class);
        assertEquals(List.of("Officer", PoliceRank.COMMISSAIRE, "Police Nord", "Code 3"),
                List.of(code3.senderName(), code3.senderRank(), code3.frequencyName(), code3.message()));
        // The chat of the player held in f_91074_, which is the local officer; the message text
        // starts on the line after the sender.
        has(chat(mc.f_91074_), "POLICE§8][§bPolice Nord§8]", "[COMMISSAIRE] Officer §7:\n§fCode 3");
        // Only the start of the message is checked in the drawn chat panel.
        has(drawn(), "] §cOfficer: §fC");

        // A blank message and the same text at once are not sent.
        type(0, "   ");
        press("ÉMETTRE");
        type(0, "Code 3");
        press("ÉMETTRE");
        // The repeated "Code 3" comes right after the first one, inside both the default message
        // cooldown and the duplicate window. This count therefore does not show which of the two
        // rules blocked it.
        assertEquals(1, got(agent, S2CRadioMessagePacket.class).size());
        assertEquals(1, nord.getMessageHistory().size());

        // The distress alert carries Officer's block position.
        officer.setPos(12.7, 65, -40.2);
        press("⚠️ ALERTE");
        // Block coordinates are floored: 12.7 gives 12 and -40.2 gives -41, where truncation would
        // give -40.
        String alert = "X: 12, Y: 65, Z: -41 (OVERWORLD)";
        assertTrue(last(agent, S2CRadioMessagePacket.class).message().endsWith(alert));
        has(chat(mc.f_91074_), "§c[🚨 DETRESSE]§8[§bPolice Nord§8] §cOfficer (COMMISSAIRE)§e ➔ Pos: §f" + alert);

        // Agent goes on intervention, then leaves: the refreshed roster shows him offline with his rank and status.
        send(agent, new C2SSetStatusPacket(PlayerStatus.EN_INTERVENTION));
        server.leave(agent);
        Screen radio = screen();
        officer.useItem(InteractionHand.MAIN_HAND);
        // Using the radio while its screen is open refreshes that same screen object instead of
        // opening a new one.
        assertSame(radio, screen());
        List<DrawnText> roster = draw();
        // Rows are the rank's short form plus the name, each with its own colour code.
        DrawnText agentRow = roster.stream().filter(t -> t.text().equals("§a[AGT] Agent")).findFirst().orElseThrow();
        DrawnText officerRow = roster.stream().filter(t -> t.text().equals("§c[CMS] Officer")).findFirst().orElseThrow();
        // The status tag is drawn on the same y as the agent's row.
        assertTrue(roster.stream().anyMatch(t -> t.y() == agentRow.y() && t.text().equals("§c[I]")));
        BufferedImage image = mc.renderFrame(0);
        // The dot is sampled 6 pixels left of and 3 below the row text, and only the red byte
        // (bits 16 to 23) is tested. For example, 0xFF808080 gives red 0x80 > 0x40 (grey), and
        // 0xFF00C000 gives 0 < 0x10 (green).
        assertTrue((image.getRGB(agentRow.x() - 6, agentRow.y() + 3) >> 16 & 0xFF) > 0x40, "grey dot: offline");
        assertTrue((image.getRGB(officerRow.x() - 6, officerRow.y() + 3) >> 16 & 0xFF) < 0x10, "green dot: online");
        server.stop();

        // A restart on the same world: the frequency and its two members are listed, the history is gone.
        server = start(null);
        officer = join(server, "Officer", PoliceRank.COMMISSAIRE, false, true);
        officer.useItem(InteractionHand.MAIN_HAND);
        select("Police Nord");
        // Both members are listed after the restart even though the agent is not online, while the
        // message panel is empty.
        has(drawn(), "§a[AGT] Agent", "§c[CMS] Officer", "2m", "Aucune transmission", "CH: AUCUN");
        server.stop();
    }

    @Test
    void screenWidgetsSelectJoinActivateLeaveSendStatusAndClose() throws Exception {
        // The action cooldown is cut to 100 ms, so the 150 ms sleeps below let each button action
        // through.
        MinecraftServer server = start("radio_action_cooldown_ms = 100\n");
        // An operator with rank NONE still has the right to create a frequency.
        ServerPlayer chiefA = join(server, "ChiefA", PoliceRank.NONE, true, false);
        ServerPlayer chiefB = join(server, "ChiefB", PoliceRank.COMMISSAIRE, false, false);
        send(chiefA, new C2SRadioCreatePacket("Alpha", ""));
        send(chiefB, new C2SRadioCreatePacket("Bravo", ""));
        ServerPlayer rookie = join(server, "Rookie", PoliceRank.AGENT, false, true);
        rookie.useItem(InteractionHand.MAIN_HAND);
        Screen radio = screen();
        // An AGENT gets no creation button.
        assertFalse(shown("[+] CRÉER"));

        // REJOINDRE on the selected row: the screen is refreshed in place and keeps the selection.
        select("Bravo");
        // A frequency the player has not joined is marked "Non inscrit" when selected.
        has(drawn(), "Non inscrit");
        press("REJOINDRE");
        assertSame(radio, screen());
        // On a joined frequency that is also active, only QUITTER and ÉMETTRE apply.
        assertTrue(shown("QUITTER") && shown("ÉMETTRE") && !shown("ACTIVER") && !shown("REJOINDRE"));
        assertEquals(freq(server, "Bravo").getId(), Host.data(rookie).getActiveFrequency());

        // Enter sends the typed message and clears the box.
        EditBox box = type(0, "Bonjour");
        Minecraft.m_91087_().pressKey(257);
        assertEquals("Bonjour", last(chiefB, S2CRadioMessagePacket.class).message());
        // Sending clears the message box.
        assertEquals("", box.m_94155_());

        // Joining Alpha makes it active; ACTIVER brings Bravo back; QUITTER leaves it.
        Thread.sleep(150);
        select("Alpha");
        press("REJOINDRE");
        assertEquals(freq(server, "Alpha").getId(), Host.data(rookie).getActiveFrequency());
        select("Bravo");
        // Bravo is joined but no longer active, so it offers ACTIVER and QUITTER but no way to
        // send.
        assertTrue(shown("ACTIVER") && shown("QUITTER") && !shown("ÉMETTRE"));
        Thread.sleep(150);
        press("ACTIVER");
        assertEquals(freq(server, "Bravo").getId(), Host.data(rookie).getActiveFrequency());
        Thread.sleep(150);
        press("QUITTER");
        assertFalse(freq(server, "Bravo").isMember(rookie.m_20148_()));
        // Leaving the active frequency leaves the player with no active frequency at all.
        assertNull(Host.data(rookie).getActiveFrequency());
        assertTrue(shown("REJOINDRE"));

        // STATUT cycles the status on the server; ÉTEINDRE and Escape close.
        press("STATUT: Disponible");
        // One press moves the status one step, from Disponible to EN_INTERVENTION on the server;
        // the button label follows.
        assertEquals(PlayerStatus.EN_INTERVENTION, Host.data(rookie).getStatus());
        assertTrue(shown("STATUT: En intervention"));
        press("ÉTEINDRE");
        // ÉTEINDRE closes the screen, and the radio is opened again before Escape is tested.
        assertNull(screen());
        rookie.useItem(InteractionHand.MAIN_HAND);
        Minecraft.m_91087_().pressKey(256);
        assertNull(screen());
        server.stop();
    }

    @Test
    void messagesReachEveryOnlineMemberAndHistoryKeeps30Draws11() throws Exception {
        MinecraftServer server = start(null);
        ServerPlayer lead = join(server, "Lead", PoliceRank.COMMISSAIRE, false, false);
        send(lead, new C2SRadioCreatePacket("Ops", ""));
        // "Other" is created by another player, and Lead then joins it below.
        send(join(server, "Other", PoliceRank.COMMISSAIRE, false, false), new C2SRadioCreatePacket("Other", ""));
        UUID ops = freq(server, "Ops").getId();
        // Joining Other makes it Lead's active frequency while he stays a member of Ops.
        send(lead, new C2SRadioActionPacket(freq(server, "Other").getId(), RadioAction.JOIN));
        ServerPlayer outsider = join(server, "Outsider", PoliceRank.AGENT, false, false);
        ServerPlayer watcher = join(server, "Watcher", PoliceRank.AGENT, false, true);
        send(watcher, new C2SRadioActionPacket(ops, RadioAction.JOIN));
        // The local watcher opens the radio and selects Ops, so the drawn chat panel below shows
        // Ops messages.
        watcher.useItem(InteractionHand.MAIN_HAND);
        select("Ops");
        // Lead's active frequency is "Other" now: as a member of Ops he still receives its messages.
        assertEquals(freq(server, "Other").getId(), Host.data(lead).getActiveFrequency());
        // The range 0 to 30 inclusive gives 31 senders. Each is a new player who sends once, so no
        // per-player cooldown drops a message.
        for (int i = 0; i <= 30; i++) {
            ServerPlayer sender = join(server, "S" + i, PoliceRank.RECRUE, false, false);
            send(sender, new C2SRadioActionPacket(ops, RadioAction.JOIN));
            send(sender, new C2SRadioMessagePacket("msg " + i));
        }
        assertEquals(31, got(lead, S2CRadioMessagePacket.class).size());
        // A player who never joined Ops receives none of its messages.
        assertEquals(0, got(outsider, S2CRadioMessagePacket.class).size());
        List<RadioMessageDTO> history = freq(server, "Ops").getMessageHistory();
        // The history holds at most 30 messages: of the 31 sent, msg 0 is dropped, so the oldest
        // kept is msg 1.
        assertEquals(List.of(30, "msg 1"), List.of(history.size(), history.get(0).message()));
        // The chat is not capped like the history: the watcher's first chat message is still msg
        // 0, and it shows the frequency name in upper case.
        has(Minecraft.m_91087_().f_91074_.messageTexts().get(0), "§8[§b📻 OPS§8]", "§f[RECRUE] S0 §7:\n§fmsg 0");
        List<String> drawnMsgs = draw().stream().map(DrawnText::text).filter(t -> t.contains(": §fmsg ")).toList();
        assertEquals(11, drawnMsgs.size());
        // Eleven lines are drawn, the newest of the 30 kept: msg 20 through msg 30.
        assertTrue(drawnMsgs.get(0).endsWith("§fmsg 20") && drawnMsgs.get(10).endsWith("§fmsg 30"), drawnMsgs.toString());
        server.stop();
    }

    @Test
    void creationFormBoxesOverExistingRowsKeepTheForm() throws Exception {
        MinecraftServer server = start(null);
        // An operator creates Alpha first, so the scanner already lists a row when Boss2 opens the
        // creation form.
        send(join(server, "Admin2", PoliceRank.NONE, true, false), new C2SRadioCreatePacket("Alpha", ""));
        ServerPlayer boss = join(server, "Boss2", PoliceRank.COMMISSAIRE, false, true);
        boss.useItem(InteractionHand.MAIN_HAND);
        press("[+] CRÉER");
        type(1, "Bravo");
        press("CONFIRMER");
        // Bravo is created, so the clicks on the form's box and button went to the form and did
        // not close it.
        assertNotNull(freq(server, "Bravo"));
        server.stop();
    }

    @Test
    void openCreateAndJoinRightsFollowRankAndOp() throws Exception {
        MinecraftServer server = start(null);
        ServerPlayer boss = join(server, "Boss", PoliceRank.COMMISSAIRE, false, false);
        ServerPlayer captain = join(server, "Captain", PoliceRank.CAPITAINE, false, false);
        ServerPlayer admin = join(server, "Admin", PoliceRank.NONE, true, false);
        ServerPlayer civil = join(server, "Civil", PoliceRank.NONE, false, false);
        for (ServerPlayer p : List.of(boss, captain, admin, civil)) p.useItem(InteractionHand.MAIN_HAND);
        // Creation rights: COMMISSAIRE yes, CAPITAINE no, an operator of rank NONE yes.
        assertEquals(List.of(true, false, true), List.of(boss, captain, admin).stream().map(p -> last(p, S2CRadioSyncPacket.class).canCreate()).toList());
        // A non-police player gets no sync packet at all, only a refusal in chat.
        assertTrue(got(civil, S2CRadioSyncPacket.class).isEmpty());
        has(chat(civil), "Seuls les policiers en service peuvent utiliser la radio.");

        send(boss, new C2SRadioCreatePacket("Alpha", ""));
        send(captain, new C2SRadioCreatePacket("Bravo", ""));
        send(admin, new C2SRadioCreatePacket("Charlie", ""));
        // The captain's creation is refused on the server too, not just hidden on his screen.
        assertNull(freq(server, "Bravo"));
        has(chat(captain), "Vous devez être Commissaire ou Administrateur");
        assertNotNull(freq(server, "Charlie"));

        UUID alpha = freq(server, "Alpha").getId();
        // Two different players, so neither join is held up by the other's action cooldown.
        for (ServerPlayer p : List.of(captain, civil)) send(p, new C2SRadioActionPacket(alpha, RadioAction.JOIN));
        send(admin, new C2SRadioActionPacket(alpha, RadioAction.JOIN));
        // A CAPITAINE and an operator may join; a player of rank NONE who is not an operator may
        // not.
        assertEquals(List.of(true, true, false), List.of(captain, admin, civil).stream().map(p -> freq(server, "Alpha").isMember(p.m_20148_())).toList());
        has(chat(civil), "Seuls les policiers en service peuvent rejoindre des fréquences.");
        server.stop();
    }

    @Test
    void configLimitsNamesAndCooldownsAreRead() throws Exception {
        MinecraftServer server = start("max_frequencies = 2\nmax_name_length = 5\nradio_message_cooldown_ms = 100\nradio_action_cooldown_ms = 100\n");
        ServerPlayer[] ops = new ServerPlayer[5];
        String[] names = {"Bravo1", "Alpha", "aLPHA", "Bravo", "Delta"};
        // Each name comes from a different operator, so the per-player creation cooldown cannot
        // drop any of them.
        for (int i = 0; i < 5; i++) {
            ops[i] = join(server, "Op" + i, PoliceRank.NONE, true, false);
            send(ops[i], new C2SRadioCreatePacket(names[i], ""));
        }
        // Traced: "Bravo1" has 6 characters, more than 5, and is refused; "Alpha" is created;
        // "aLPHA" matches it ignoring case and is refused; "Bravo" is the second frequency;
        // "Delta" would be a third, above the maximum of 2.
        assertEquals(List.of("Alpha", "Bravo"), RadioManager.get(server.m_129783_()).getAllFrequencies().stream().map(RadioFrequency::getName).toList());
        // The three refusal messages go to the chats of Op0, Op2 and Op4.
        has(chat(ops[0]) + chat(ops[2]) + chat(ops[4]), "entre 1 et 5 caractères", "« aLPHA » existe déjà", "Nombre maximum de fréquences atteint (2)");

        // Actions: one at once is dropped, one 150 ms later passes (the default 500 ms would drop it).
        RadioFrequency alpha = freq(server, "Alpha");
        ServerPlayer mover = join(server, "Mover", PoliceRank.AGENT, false, false);
        send(mover, new C2SRadioActionPacket(alpha.getId(), RadioAction.JOIN));
        send(mover, new C2SRadioActionPacket(alpha.getId(), RadioAction.LEAVE));
        // The LEAVE sent right after the JOIN falls inside the 100 ms action cooldown and is
        // dropped, so the mover is still a member.
        assertTrue(alpha.isMember(mover.m_20148_()));
        Thread.sleep(150);
        send(mover, new C2SRadioActionPacket(alpha.getId(), RadioAction.LEAVE));
        assertFalse(alpha.isMember(mover.m_20148_()));

        // Messages likewise (default 1 s); the same text within 3 s is blocked with its message; a blank one costs nothing.
        ServerPlayer talker = ops[1];
        send(talker, new C2SRadioMessagePacket("a"));
        send(talker, new C2SRadioMessagePacket("b"));
        Thread.sleep(150);
        send(talker, new C2SRadioMessagePacket("c"));
        Thread.sleep(150);
        send(talker, new C2SRadioMessagePacket("C"));
        has(chat(talker), "Message en doublon bloqué (anti-spam).");
        send(talker, new C2SRadioMessagePacket("   "));
        send(talker, new C2SRadioMessagePacket("d"));
        // Traced: "b" falls inside the cooldown; "c" comes 150 ms later and passes; "C" repeats
        // "c" ignoring case and is blocked; "d" is sent at once and still passes, so neither the
        // blocked duplicate nor the blank restarted the cooldown.
        assertEquals(List.of("a", "c", "d"), alpha.getMessageHistory().stream().map(RadioMessageDTO::message).toList());
        // The sender receives his own messages as well.
        assertEquals(3, got(talker, S2CRadioMessagePacket.class).size());
        server.stop();
    }

    @Test
    void refusalsWithoutValidFrequencyAndFixedCooldowns() throws Exception {
        MinecraftServer server = start(null);
        ServerPlayer lone = join(server, "Lone", PoliceRank.AGENT, false, false);
        // A random id matches no frequency.
        send(lone, new C2SRadioActionPacket(UUID.randomUUID(), RadioAction.JOIN));
        // Lone has joined nothing, so both the message and the alert are refused for lack of an
        // active frequency.
        send(lone, new C2SRadioMessagePacket("Allo"));
        send(lone, new C2SRadioEmergencyPacket());
        has(chat(lone), "Fréquence introuvable.", "Vous n'êtes sur aucune fréquence active. Rejoignez", "aucune fréquence active pour lancer une alerte");

        ServerPlayer chief = join(server, "Chief", PoliceRank.COMMISSAIRE, false, false);
        send(chief, new C2SRadioCreatePacket("Alpha", ""));
        RadioManager manager = RadioManager.get(server.m_129783_());
        UUID alpha = freq(server, "Alpha").getId();
        ServerPlayer kicked = join(server, "Kicked", PoliceRank.AGENT, false, false);
        ServerPlayer orphan = join(server, "Orphan", PoliceRank.AGENT, false, false);
        for (ServerPlayer p : List.of(kicked, orphan)) send(p, new C2SRadioActionPacket(alpha, RadioAction.JOIN));
        // The manager removes the member directly, without a packet, so Kicked's active frequency
        // still names Alpha until his next send.
        manager.removeMember(alpha, kicked.m_20148_());
        send(kicked, new C2SRadioEmergencyPacket());
        send(kicked, new C2SRadioMessagePacket("Allo"));
        has(chat(kicked), "Impossible de lancer une alerte sur ce canal.", "Vous n'êtes plus membre de cette fréquence.");
        manager.deleteFrequency(alpha);
        send(orphan, new C2SRadioEmergencyPacket());
        send(orphan, new C2SRadioMessagePacket("Allo"));
        has(chat(orphan), "Impossible de lancer une alerte sur ce canal.", "Votre fréquence active n'existe plus.");
        // Each refusal also clears the stale active frequency.
        assertTrue(Host.data(kicked).getActiveFrequency() == null && Host.data(orphan).getActiveFrequency() == null);
        // Neither refused message nor either alert reached the creator.
        assertTrue(got(chief, S2CRadioMessagePacket.class).isEmpty());

        // Distress (5 s), creation (1 s) and status (500 ms) at once are dropped.
        send(chief, new C2SRadioCreatePacket("Bravo", ""));
        assertNull(freq(server, "Bravo"));
        ServerPlayer second = join(server, "Second", PoliceRank.COMMISSAIRE, false, false);
        // The cooldown is per player: a second commissaire creates Bravo at once, and it becomes
        // his active frequency.
        send(second, new C2SRadioCreatePacket("Bravo", ""));
        send(second, new C2SRadioEmergencyPacket());
        send(second, new C2SRadioEmergencyPacket());
        // Only the first alert is stored; the second falls inside the distress cooldown.
        assertEquals(1, freq(server, "Bravo").getMessageHistory().size());
        send(second, new C2SSetStatusPacket(PlayerStatus.OCCUPE));
        send(second, new C2SSetStatusPacket(PlayerStatus.HORS_SERVICE));
        // The second status change comes at once and is dropped, so the first one remains.
        assertEquals(PlayerStatus.OCCUPE, Host.data(second).getStatus());
        server.stop();
    }
}
