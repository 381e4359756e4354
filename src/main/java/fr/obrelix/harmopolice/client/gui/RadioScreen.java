/*
 * Draws the client-side police radio as a three-column terminal: a frequency scanner, a member
 * roster and a chat log, all built from a list of frequency DTOs. Clicks, scrolls and key presses
 * become packets sent to the server through PacketHandler. The constructor and refreshData fill
 * the shared state (frequencies, activeFrequencyId, canCreate, clientStatus). The widget-building
 * override creates every button and input, and updateWidgetVisibility then decides which ones show
 * from creationMode and the selected row. Each frame only reads that state, the input handlers
 * change selectedIndex and the two scroll offsets, and appendLiveMessage patches one frequency's
 * chat history between full refreshes.
 */
package fr.obrelix.harmopolice.client.gui;

import fr.obrelix.harmopolice.common.data.PlayerStatus;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SRadioActionPacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SRadioCreatePacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SRadioEmergencyPacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SRadioMessagePacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SSetStatusPacket;
import fr.obrelix.harmopolice.common.radio.RadioFrequencyDTO;
import fr.obrelix.harmopolice.common.radio.RadioMemberDTO;
import fr.obrelix.harmopolice.common.radio.RadioMessageDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * VHF radio transceiver screen for police frequencies: frequency scanner,
 * member roster (with abbreviated rank tags and status colors), radio chat
 * history and an emergency alert button.
 */
public class RadioScreen extends Screen {

    // ==========================================
    // TERMINAL LAYOUT CONSTANTS
    // ==========================================
    private static final int SCREEN_W = 390;
    /**
     * Fixed frame size in GUI pixels. The panels are placed at fixed offsets so that 8 + 114
     * (scanner) + 6 + 118 (roster) + 6 + 130 (chat) + 8 adds up exactly to the 390-pixel width.
     */
    private static final int SCREEN_H = 220;
    private static final int HEADER_H = 24;
    /**
     * Height of one scanner row. Four rows of 22 fill the 88-pixel scan list, which is why the
     * drawing loop, the click hit test and the scroll limit all use 4.
     */
    private static final int ROW_H = 22;

    // State lists
    private final List<RadioFrequencyDTO> frequencies = new ArrayList<>();
    /**
     * Frequency the player is listening on, or null when offline. It drives the header LED, the
     * green row highlight and, together with membership, whether chat and the alert button are
     * shown.
     */
    @Nullable private UUID activeFrequencyId;
    /**
     * Only gates the create button; the server sets it through the constructor and refreshData.
     */
    private boolean canCreate;
    /**
     * While true, the scanner column shows the name and description form instead of the channel
     * list, the list and chat actions are hidden, and row clicks are ignored.
     */
    private boolean creationMode = false;

    /**
     * Status shown on the status button. toggleStatus advances it locally, and refreshData
     * overwrites it with the value it is given.
     */
    private PlayerStatus clientStatus;

    /**
     * Index into frequencies of the row whose roster and chat are shown, or -1 for none. Every
     * reader bounds-checks it because refreshData can replace the list under it.
     */
    private int selectedIndex = -1;
    /**
     * Index of the first frequency drawn in the scanner. Scrolling down is only allowed while
     * scrollOffset + 4 stays below the list size.
     */
    private int scrollOffset = 0;
    private int memberScrollOffset = 0; // Scroll offset for the members panel

    // Screen metrics
    private int screenX, screenY;

    // Panel metrics
    private int listX, listY;
    /**
     * LIST_H is exactly 4 × ROW_H, so the four visible scanner rows fill the scan area with no
     * partial row.
     */
    private int LIST_W = 114;
    private int LIST_H = 88;

    private int rosterX, rosterY;
    private int ROSTER_W = 118;
    /**
     * Roster and chat share this height. The roster's 7 rows of 16 pixels start 4 pixels down, so
     * they use 116 of the 152 pixels.
     */
    private int ROSTER_H = 152; // Taller list for members

    private int chatX, chatY;
    private int CHAT_W = 130;
    private int CHAT_H = 152;

    // Action Buttons
    private Button btnCreate;
    private Button btnJoinActivate;
    private Button btnLeave;
    private Button btnSend;
    private EditBox messageInput;
    private Button btnStatus;
    private Button btnEmergency; // ⚠️ EMERGENCY ALERT BUTTON

    // Creation sub-panel widgets
    private EditBox createNameInput;
    private EditBox createDescInput;
    private Button btnConfirmCreate;
    private Button btnCancelCreate;

    /**
     * Copies the given frequencies into this screen's own ArrayList, so the clear and set calls in
     * refreshData and appendLiveMessage never modify the caller's list. No widgets exist yet, so
     * selection and visibility only take effect once the widget-building override has run.
     */
    public RadioScreen(List<RadioFrequencyDTO> frequencies, @Nullable UUID activeFrequencyId, boolean canCreate, PlayerStatus clientStatus) {
        super(Component.m_237113_("Radio de Police"));
        this.frequencies.addAll(frequencies);
        this.activeFrequencyId = activeFrequencyId;
        this.canCreate = canCreate;
        this.clientStatus = clientStatus;
    }

    /**
     * Recomputes every panel origin from the current screen size, then removes and rebuilds all
     * widgets. For example, with a width of 854, screenX = (854 - 390) / 2 = 232, so the scanner
     * starts at 240, the roster at 360 and the chat at 484. Because it ends with
     * setCreationMode(false), each rebuild also closes the creation form and empties its inputs.
     */
    @Override
    protected void m_7856_() {
        // Center screen layout coordinates
        this.screenX = (this.f_96543_ - SCREEN_W) / 2;
        this.screenY = (this.f_96544_ - SCREEN_H) / 2;

        this.listX = screenX + 8;
        // All three panels start 8 pixels under the header, leaving room for their label bars
        // drawn from y - 8 to y - 1.
        this.listY = screenY + HEADER_H + 8;

        this.rosterX = screenX + 128;
        this.rosterY = screenY + HEADER_H + 8;

        this.chatX = screenX + 252;
        this.chatY = screenY + HEADER_H + 8;

        // Clear existing buttons/widgets
        this.m_169413_();

        // 1. CHAT INPUT BOX (inside Chat panel, bottom)
        this.messageInput = new EditBox(this.f_96547_, chatX + 4, chatY + 116, CHAT_W - 8, 14, Component.m_237119_());
        // Uses the length constant exposed by C2SRadioMessagePacket, so the input cannot hold more
        // characters than that constant.
        this.messageInput.m_94199_(C2SRadioMessagePacket.MAX_MSG_LENGTH);
        this.messageInput.m_257771_(Component.m_237113_("§8Message..."));
        this.m_142416_(messageInput);

        // 2. SEND CHAT BUTTON
        this.btnSend = new CustomTerminalButton(chatX + 4, chatY + 134, 58, 12, Component.m_237113_("ÉMETTRE"),
                b -> onSendClicked());
        this.m_142416_(btnSend);

        // 3. EMERGENCY ALERT BUTTON (PANIC TRIGGER)
        this.btnEmergency = new CustomTerminalButton(chatX + 68, chatY + 134, 58, 12, Component.m_237113_("⚠️ ALERTE"),
                b -> triggerEmergency()) {
            // (System.currentTimeMillis() / 250) % 2 flips every 250 ms, so the alert outline and
            // idle text alternate between bright and dark red twice per second.
            @Override
            protected int getNeonColor() {
                // Blinking red warning color
                boolean blink = (System.currentTimeMillis() / 250) % 2 == 0;
                return blink ? 0xFFFF3333 : 0xFF880000;
            }
        };
        this.m_142416_(btnEmergency);

        // 4. FOOTER ACTION BUTTONS (on Scanner Side, bottom)
        this.btnJoinActivate = new CustomTerminalButton(listX, listY + 118, LIST_W, 12,
                Component.m_237113_("REJOINDRE"), b -> onJoinActivateClicked());
        // The footer buttons are stacked 14 pixels apart, from listY + 118 to listY + 160.
        // updateWidgetVisibility swaps this button's label between REJOINDRE and ACTIVER, but both
        // send the same JOIN action.
        this.m_142416_(btnJoinActivate);

        this.btnLeave = new CustomTerminalButton(listX, listY + 132, LIST_W, 12,
                Component.m_237113_("QUITTER"), b -> onLeaveClicked());
        this.m_142416_(btnLeave);

        this.btnCreate = new CustomTerminalButton(listX, listY + 146, LIST_W, 12,
                Component.m_237113_("[+] CRÉER"), b -> setCreationMode(true));
        this.m_142416_(btnCreate);

        // 5. PLAYER STATUS BUTTON (color follows the current status)
        this.btnStatus = new CustomTerminalButton(listX, listY + 160, LIST_W, 12,
                Component.m_237113_("STATUT: " + clientStatus.getDisplayName()), b -> toggleStatus()) {
            @Override
            protected int getNeonColor() {
                // The color is read on every draw, so the outline follows clientStatus as soon as
                // toggleStatus or refreshData changes it. A null status falls back to the same
                // cyan as the default branch.
                if (RadioScreen.this.clientStatus == null) return 0xFF00E5FF;
                return switch (RadioScreen.this.clientStatus) {
                    case DISPONIBLE -> 0xFF00FF66;
                    case EN_INTERVENTION -> 0xFFFF3333;
                    case OCCUPE -> 0xFFFF9900;
                    case HORS_SERVICE -> 0xFF888888;
                    default -> 0xFF00E5FF;
                };
            }
        };
        this.m_142416_(btnStatus);

        // 6. CREATION SUB-PANEL WIDGETS (hidden initially)
        this.createNameInput = new EditBox(this.f_96547_, listX + 4, listY + 20, LIST_W - 8, 14, Component.m_237119_());
        // Names are limited to 32 characters and descriptions (below) to 128; onConfirmCreate
        // sends both trimmed.
        this.createNameInput.m_94199_(32);
        this.createNameInput.m_257771_(Component.m_237113_("§8Nom (ex: BAC)"));
        this.m_142416_(createNameInput);

        // The form inputs and their buttons overlap the scan list area. They only show while
        // creationMode is true, and drawScannerPanel then skips the list.
        this.createDescInput = new EditBox(this.f_96547_, listX + 4, listY + 54, LIST_W - 8, 14, Component.m_237119_());
        this.createDescInput.m_94199_(128);
        this.createDescInput.m_257771_(Component.m_237113_("§8Description"));
        this.m_142416_(createDescInput);

        this.btnConfirmCreate = new CustomTerminalButton(listX + 4, listY + 84, LIST_W - 8, 12,
                Component.m_237113_("CONFIRMER"), b -> onConfirmCreate());
        this.m_142416_(btnConfirmCreate);

        this.btnCancelCreate = new CustomTerminalButton(listX + 4, listY + 100, LIST_W - 8, 12,
                Component.m_237113_("ANNULER"), b -> setCreationMode(false));
        this.m_142416_(btnCancelCreate);

        // 7. GLOBAL SHUTDOWN BUTTON (with red warning outlines)
        this.m_142416_(new CustomTerminalButton(screenX + (SCREEN_W / 2) - 30, screenY + SCREEN_H - 16, 60, 11,
                Component.m_237113_("ÉTEINDRE"), b -> this.m_7379_()) {
            // Centered horizontally (screenX + 195 - 30 with a width of 60) and placed at screenY
            // + 204, just under the lowest footer button, which ends at listY + 172 = screenY +
            // 204.
            @Override
            protected int getNeonColor() {
                return 0xFFFF3333; // Red power shutdown button
            }
        });

        // Must run last. setCreationMode clears the create inputs and updateWidgetVisibility reads
        // every widget field, so calling it before they are assigned would hit null fields.
        setCreationMode(false);
    }

    /**
     * Paints back to front: shadow, frame, header, LED, display background, the three panels and
     * the scanlines. The super call comes last so the registered widgets are drawn over the panel
     * fills.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);

        // 1. DROP SHADOW
        g.m_280509_(screenX + 4, screenY + 4, screenX + SCREEN_W + 4, screenY + SCREEN_H + 4, 0xAA000000);

        // 2. MAIN SCREEN FRAME
        g.m_280509_(screenX, screenY, screenX + SCREEN_W, screenY + SCREEN_H, 0xFF1E2736);
        // A 2-pixel dark outer edge plus a 1-pixel lighter inner line give the frame a bevelled
        // rim.
        drawBorder(g, screenX, screenY, SCREEN_W, SCREEN_H, 0xFF0D131A, 2);
        drawBorder(g, screenX + 2, screenY + 2, SCREEN_W - 4, SCREEN_H - 4, 0xFF3A4B63, 1);

        // 3. DRAW LED HEADER TOP BAR
        g.m_280509_(screenX + 3, screenY + 3, screenX + SCREEN_W - 3, screenY + HEADER_H, 0xFF101622);
        g.m_280509_(screenX + 3, screenY + HEADER_H - 1, screenX + SCREEN_W - 3, screenY + HEADER_H, 0xFFD4AF37);
        g.m_280056_(this.f_96547_, "⚡ VHF-800 TRANSCEIVER", screenX + 10, screenY + 7, 0xFFFFD700, false);

        // 4. CONNECTION STATUS LED
        int ledX = screenX + SCREEN_W - 16;
        int ledY = screenY + 8;
        boolean blink = (System.currentTimeMillis() / 500) % 2 == 0;
        // With an active frequency, the LED alternates between bright and dark green every 500 ms;
        // with none, it stays steady amber.
        int ledColor = activeFrequencyId != null ? (blink ? 0xFF00FF66 : 0xFF006622) : 0xFFFFB300;
        g.m_280509_(ledX, ledY, ledX + 4, ledY + 4, ledColor);
        drawBorder(g, ledX - 1, ledY - 1, 6, 6, 0xFF000000, 1);
        g.m_280056_(this.f_96547_, "LINK", ledX - 26, ledY, 0xFF5A6982, false);

        // 5. RENDER DISPLAY SCREEN BACKGROUND
        int displayX = screenX + 4;
        // The display area is inset 4 pixels from the frame and starts 4 pixels under the header,
        // so it encloses all three panels.
        int displayY = screenY + HEADER_H + 4;
        int displayW = SCREEN_W - 8;
        int displayH = SCREEN_H - HEADER_H - 8;
        g.m_280509_(displayX, displayY, displayX + displayW, displayY + displayH, 0xFF050B14);
        drawBorder(g, displayX, displayY, displayW, displayH, 0xFF152238, 1);

        // Draw sub-panels
        drawScannerPanel(g, mouseX, mouseY);
        drawRosterPanel(g);
        drawChatPanel(g);

        // Subtle horizontal scanlines over CRT panel
        for (int y = displayY + 1; y < displayY + displayH - 1; y += 3) {
            // A 1-pixel line at alpha 0x1A is drawn every third row after the panels, so it tints
            // their contents as well as the background.
            g.m_280509_(displayX + 1, y, displayX + displayW - 1, y + 1, 0x1A000000);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // ========================================
    // PANEL DRAWING
    // ========================================

    private void drawScannerPanel(GuiGraphics g, int mouseX, int mouseY) {
        // Panel Header Label
        g.m_280509_(listX, listY - 8, listX + LIST_W, listY - 1, 0xFF0B192E);
        g.m_280056_(this.f_96547_, "[SCANNER VHF]", listX + 4, listY - 8, 0xFF00FFCC, false);

        // The form backdrop is LIST_H + 52 = 140 pixels tall. It covers the inputs at listY + 20
        // and listY + 54 and the confirm and cancel buttons at listY + 84 and listY + 100.
        if (creationMode) {
            g.m_280509_(listX, listY, listX + LIST_W, listY + LIST_H + 52, 0x550B192E);
            drawBorder(g, listX, listY, LIST_W, LIST_H + 52, 0xFF0A2240, 1);

            g.m_280056_(this.f_96547_, "NOM CANAL :", listX + 6, listY + 8, 0xFF00E5FF, false);
            g.m_280056_(this.f_96547_, "DESCRIPTION :", listX + 6, listY + 42, 0xFF00E5FF, false);
        } else {
            // Active Channel Info Bar
            g.m_280509_(listX, listY, listX + LIST_W, listY + 22, 0x550B192E);
            drawBorder(g, listX, listY, LIST_W, 22, 0xFF0A2240, 1);

            // Find active frequency name
            RadioFrequencyDTO activeFreq = null;
            // Looks the channel up by activeFrequencyId rather than selectedIndex, so the header
            // keeps showing the listening channel while another row is selected. An id missing
            // from the list shows as offline.
            if (activeFrequencyId != null) {
                for (RadioFrequencyDTO dto : frequencies) {
                    if (dto.id().equals(activeFrequencyId)) {
                        activeFreq = dto;
                        break;
                    }
                }
            }

            if (activeFreq != null) {
                String chName = activeFreq.name().toUpperCase();
                // Upper-cased names wider than LIST_W - 12 are shortened against LIST_W - 20 and
                // end with an ellipsis, keeping "CH: " plus the name inside the bar.
                if (this.f_96547_.m_92895_(chName) > LIST_W - 12) {
                    chName = this.f_96547_.m_92834_(chName, LIST_W - 20) + "…";
                }
                g.m_280056_(this.f_96547_, "CH: " + chName, listX + 6, listY + 3, 0xFFFFD700, false);
                g.m_280056_(this.f_96547_, "● ECOUTE ACTIVE", listX + 6, listY + 12, 0xFF00FF66, false);
            } else {
                g.m_280056_(this.f_96547_, "CH: AUCUN", listX + 6, listY + 3, 0xFF5A6982, false);
                g.m_280056_(this.f_96547_, "○ HORS LIGNE", listX + 6, listY + 12, 0xFF5A6982, false);
            }

            // Draw actual scan list area
            int scanY = listY + 26;
            // The scan list begins 26 pixels under listY, below the 22-pixel info bar and a
            // 4-pixel gap; the click and scroll hit tests use the same listY + 26 offset.
            int scanH = LIST_H;
            g.m_280509_(listX, scanY, listX + LIST_W, scanY + scanH, 0x550B192E);
            drawBorder(g, listX, scanY, LIST_W, scanH, 0xFF0A2240, 1);

            if (frequencies.isEmpty()) {
                g.m_280056_(this.f_96547_, "Aucun signal", listX + 6, scanY + 10, 0xFF5A6982, false);
            } else {
                // Draws at most four rows starting at scrollOffset. The break stops early when
                // fewer rows remain, for example only two rows with 6 frequencies and scrollOffset
                // 4.
                for (int i = 0; i < 4; i++) {
                    int idx = scrollOffset + i;
                    if (idx >= frequencies.size()) break;

                    RadioFrequencyDTO dto = frequencies.get(idx);
                    int rowY = scanY + i * ROW_H;

                    boolean isSelected = (idx == selectedIndex);
                    boolean isActive = dto.id().equals(activeFrequencyId);
                    // Hover is tested against the row's full ROW_H band each frame; the click
                    // handler uses its own tighter band.
                    boolean hovered = mouseX >= listX && mouseX < listX + LIST_W && mouseY >= rowY && mouseY < rowY + ROW_H;

                    // Priority is active, then selected, then hovered. A fully transparent result
                    // means the row gets no fill.
                    int rowBg = isActive ? 0x4400FF66 : (isSelected ? 0x4400E5FF : (hovered ? 0x22FFFFFF : 0x00000000));
                    if (rowBg != 0x00000000) {
                        g.m_280509_(listX + 1, rowY + 1, listX + LIST_W - 1, rowY + ROW_H - 1, rowBg);
                    }

                    // Draw Signal Strength Bar Icon
                    int barColor = isActive ? 0xFF00FF66 : (dto.isMember() ? 0xFF00E5FF : 0xFF5A6982);
                    // The signal bars use the same scheme as the name prefix below: green for the
                    // active channel, cyan for a joined one, grey otherwise.
                    drawSignalIcon(g, listX + 4, rowY + 12, barColor);

                    // Channel Frequency Name
                    String dispName = dto.name();
                    int maxW = LIST_W - 32;
                    // Removes one trailing character at a time until the name fits in LIST_W - 32
                    // or only 3 characters remain. The ellipsis is added only when something was
                    // cut, which the length comparison detects.
                    while (this.f_96547_.m_92895_(dispName) > maxW && dispName.length() > 3) {
                        dispName = dispName.substring(0, dispName.length() - 1);
                    }
                    if (dispName.length() < dto.name().length()) dispName += "…";

                    String prefix = isActive ? "§a" : (dto.isMember() ? "§b" : "§7");
                    g.m_280056_(this.f_96547_, prefix + dispName, listX + 16, rowY + 7, 0xFFFFFFFF, false);

                    // Member Count
                    String countStr = String.valueOf(dto.memberCount());
                    // Right-aligned 4 pixels from the panel edge. The width is measured without
                    // the "§8" prefix because formatting codes draw no glyphs.
                    g.m_280056_(this.f_96547_, "§8" + countStr + "m", listX + LIST_W - this.f_96547_.m_92895_(countStr + "m") - 4, rowY + 7, 0xFFFFFFFF, false);
                }

                // Draw Scanner scroll bar if needed
                if (frequencies.size() > 4) {
                    // Thin 1-pixel track 3 pixels in from the right edge, drawn only when more
                    // than four frequencies exist.
                    int trackX = listX + LIST_W - 3;
                    int trackY = scanY + 1;
                    int trackH = scanH - 2;
                    g.m_280509_(trackX, trackY, trackX + 1, trackY + trackH, 0x1100FF66);

                    // Thumb length and position are proportional to the visible rows and
                    // scrollOffset. For example, with 10 frequencies trackH is 86, thumbH = 0.4 ×
                    // 86 = 34, and scrollOffset 6 puts thumbY at trackY + 51, so its bottom at 85
                    // stays inside the track.
                    int thumbH = (int) ((4.0 / frequencies.size()) * trackH);
                    int thumbY = trackY + (int) (((double) scrollOffset / frequencies.size()) * trackH);
                    g.m_280509_(trackX, thumbY, trackX + 1, thumbY + thumbH, 0x8800FF66);
                }
            }
        }
    }

    /**
     * Lists the members of the selected row, not the active one, and only when the player has
     * joined it. Otherwise it shows "Non inscrit", "Aucun membre" or, with no selection, "Hors
     * portée".
     */
    private void drawRosterPanel(GuiGraphics g) {
        // Panel Header Label
        g.m_280509_(rosterX, rosterY - 8, rosterX + ROSTER_W, rosterY - 1, 0xFF0B192E);
        g.m_280056_(this.f_96547_, "[MEMBRES CANAL]", rosterX + 4, rosterY - 8, 0xFF00FFCC, false);

        // Draw panel item area
        g.m_280509_(rosterX, rosterY, rosterX + ROSTER_W, rosterY + ROSTER_H, 0x550B192E);
        drawBorder(g, rosterX, rosterY, ROSTER_W, ROSTER_H, 0xFF0A2240, 1);

        // If selected index is valid
        if (selectedIndex >= 0 && selectedIndex < frequencies.size()) {
            RadioFrequencyDTO dto = frequencies.get(selectedIndex);

            if (!dto.isMember()) {
                g.m_280056_(this.f_96547_, "Non inscrit", rosterX + 6, rosterY + 10, 0xFF5A6982, false);
                return;
            }

            List<RadioMemberDTO> members = dto.members();
            if (members.isEmpty()) {
                g.m_280056_(this.f_96547_, "Aucun membre", rosterX + 6, rosterY + 10, 0xFF5A6982, false);
                return;
            }

            // Seven rows of 16 pixels are visible, starting at memberScrollOffset. The same 7 is
            // the scroll limit in the wheel handler and in refreshData.
            int visibleCount = 7;
            for (int i = 0; i < visibleCount; i++) {
                int idx = memberScrollOffset + i;
                if (idx >= members.size()) break;

                RadioMemberDTO member = members.get(idx);
                int rowY = rosterY + 4 + i * 16;

                // Draw Online/Offline indicator
                int dotColor = member.isOnline() ? 0xFF00FF66 : 0xFF5A6982;
                // Online members get a green dot, offline ones grey, framed by a 1-pixel black
                // square.
                g.m_280509_(rosterX + 4, rowY + 5, rosterX + 7, rowY + 8, dotColor);
                drawBorder(g, rosterX + 3, rowY + 4, 5, 5, 0xFF000000, 1);

                // Draw Status Label on the right
                String statusAbbrev = getStatusAbbreviation(member.status());
                // The tag is colored by the status's own code, but its width is measured on the
                // bare bracketed text so right-alignment ignores the invisible color code.
                String statusTag = member.status().getColorCode() + "[" + statusAbbrev + "]";
                int tagW = this.f_96547_.m_92895_("[" + statusAbbrev + "]");
                g.m_280056_(this.f_96547_, statusTag, rosterX + ROSTER_W - tagW - 4, rowY + 3, 0xFFFFFFFF, false);

                // Rank Abbreviation & codename
                String abbrev = getRankAbbreviation(member.rank());
                String rawText = "[" + abbrev + "] " + member.playerName();

                // Trim name if too long to prevent overlapping status tags
                int maxW = ROSTER_W - 16 - tagW - 4;
                while (this.f_96547_.m_92895_(rawText) > maxW && rawText.length() > 4) {
                    rawText = rawText.substring(0, rawText.length() - 1);
                }
                // Compares with the untrimmed text's length to decide whether an ellipsis is
                // needed.
                if (rawText.length() < ("[" + abbrev + "] " + member.playerName()).length()) {
                    rawText += "…";
                }

                String disp = member.rank().getColorCode() + rawText;
                g.m_280056_(this.f_96547_, disp, rosterX + 11, rowY + 3, 0xFFFFFFFF, false);
            }

            // Draw Roster scroll bar if needed
            if (members.size() > visibleCount) {
                int trackX = rosterX + ROSTER_W - 3;
                int trackY = rosterY + 1;
                int trackH = ROSTER_H - 2;
                g.m_280509_(trackX, trackY, trackX + 1, trackY + trackH, 0x1100FF66);

                // For example, 14 members give trackH 150 and thumbH = 0.5 × 150 = 75; at
                // memberScrollOffset 7, thumbY is trackY + 75, so the thumb ends exactly at the
                // track's bottom.
                int thumbH = (int) (((double) visibleCount / members.size()) * trackH);
                int thumbY = trackY + (int) (((double) memberScrollOffset / members.size()) * trackH);
                g.m_280509_(trackX, thumbY, trackX + 1, thumbY + thumbH, 0x8800FF66);
            }
        } else {
            g.m_280056_(this.f_96547_, "Hors portée", rosterX + 6, rosterY + 10, 0xFF5A6982, false);
        }
    }

    /**
     * Shows the selected row's chat log, or a centered notice when no row is selected or the
     * player has not joined it. Sending is handled by the widgets, which updateWidgetVisibility
     * only shows for the active joined channel.
     */
    private void drawChatPanel(GuiGraphics g) {
        // Panel header label
        g.m_280509_(chatX, chatY - 8, chatX + CHAT_W, chatY - 1, 0xFF0B192E);
        g.m_280056_(this.f_96547_, "[CHAT RADIO]", chatX + 4, chatY - 8, 0xFF00FFCC, false);

        // Draw panel background
        g.m_280509_(chatX, chatY, chatX + CHAT_W, chatY + CHAT_H, 0x550B192E);
        drawBorder(g, chatX, chatY, CHAT_W, CHAT_H, 0xFF0A2240, 1);

        // Determine selected frequency details
        RadioFrequencyDTO selectedDto = null;
        if (selectedIndex >= 0 && selectedIndex < frequencies.size()) {
            selectedDto = frequencies.get(selectedIndex);
        }

        if (selectedDto != null) {
            boolean isMember = selectedDto.isMember();

            if (!isMember) {
                // Draw NON INSCRIT warning
                int labelW = this.f_96547_.m_92895_("NON INSCRIT");
                // Both notice lines are centered by measuring their text and halving the spare
                // width of the panel.
                g.m_280056_(this.f_96547_, "NON INSCRIT", chatX + (CHAT_W - labelW) / 2, chatY + 50, 0xFF5A6982, false);
                int subW = this.f_96547_.m_92895_("REJOINDRE CANAL");
                g.m_280056_(this.f_96547_, "REJOINDRE CANAL", chatX + (CHAT_W - subW) / 2, chatY + 64, 0xFF5A6982, false);
                return;
            }

            // =========================================
            // 1. CHAT LOG AREA (Always showing for Member)
            // =========================================
            int historyX = chatX + 4;
            int historyY = chatY + 4;
            int historyW = CHAT_W - 8;
            // 108 pixels hold 11 lines at 9 pixels each after 3 pixels of top padding (3 + 99 =
            // 102), with room left above the input at chatY + 116.
            int historyH = 108;

            g.m_280509_(historyX, historyY, historyX + historyW, historyY + historyH, 0xAA02050A);
            drawBorder(g, historyX, historyY, historyW, historyH, 0xFF102636, 1);

            List<RadioMessageDTO> history = selectedDto.messageHistory();
            if (history != null && !history.isEmpty()) {
                int count = Math.min(11, history.size());
                int startIndex = history.size() - count;
                // A new formatter is created each frame and formats timestamps in the JVM's
                // default time zone as hours and minutes.
                SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");

                for (int j = 0; j < count; j++) {
                    RadioMessageDTO msg = history.get(startIndex + j);
                    String time = timeSdf.format(new Date(msg.timestamp()));
                    // Grey time, then the sender in their rank's color, then white message text;
                    // all colors come from inline formatting codes.
                    String line = "§8[" + time + "] " + msg.senderRank().getColorCode() + msg.senderName() + ": §f" + msg.message();

                    // Truncate string if too wide to prevent overflow
                    if (this.f_96547_.m_92895_(line) > historyW - 6) {
                        line = this.f_96547_.m_92834_(line, historyW - 12) + "…";
                    }
                    g.m_280056_(this.f_96547_, line, historyX + 3, historyY + 3 + j * 9, 0xFFFFFFFF, false);
                }
            } else {
                int noCommsW = this.f_96547_.m_92895_("Aucune transmission");
                g.m_280056_(this.f_96547_, "Aucune transmission", historyX + (historyW - noCommsW) / 2, historyY + 45, 0xFF5A6982, false);
            }
        } else {
            // Draw NO SIGNAL warning (No scanned frequency selected)
            int labelW = this.f_96547_.m_92895_("NO SIGNAL");
            g.m_280056_(this.f_96547_, "▲ NO SIGNAL", chatX + (CHAT_W - labelW) / 2, chatY + 50, 0xFFFF3333, false);
            int subW = this.f_96547_.m_92895_("STANDBY...");
            g.m_280056_(this.f_96547_, "STANDBY...", chatX + (CHAT_W - subW) / 2, chatY + 64, 0xFF5A6982, false);
        }
    }

    // ========================================
    // HELPERS
    // ========================================

    private void drawSignalIcon(GuiGraphics g, int x, int y, int color) {
        // Four 1-pixel-wide bars of height 2, 4, 6 and 8, spaced 2 pixels apart, with bottoms
        // aligned on y; the scanner passes rowY + 12 so they sit vertically centered in the row.
        g.m_280509_(x, y - 2, x + 1, y, color);
        g.m_280509_(x + 2, y - 4, x + 3, y, color);
        g.m_280509_(x + 4, y - 6, x + 5, y, color);
        g.m_280509_(x + 6, y - 8, x + 7, y, color);
    }

    private String getRankAbbreviation(PoliceRank rank) {
        // Maps each listed rank to a short tag for the roster. Any other constant falls to "—".
        return switch (rank) {
            case RECRUE -> "REC";
            case AGENT -> "AGT";
            case BRIGADIER -> "BRG";
            case SERGENT -> "SGT";
            case LIEUTENANT -> "LT";
            case CAPITAINE -> "CPT";
            case COMMANDANT -> "COM";
            case COMMISSAIRE -> "CMS";
            default -> "—";
        };
    }

    private String getStatusAbbreviation(PlayerStatus status) {
        // Null and unlisted statuses both show as "?", so a roster row still renders when a
        // member's status is unknown.
        if (status == null) return "?";
        return switch (status) {
            case DISPONIBLE -> "D";
            case EN_INTERVENTION -> "I";
            case OCCUPE -> "O";
            case HORS_SERVICE -> "H";
            default -> "?";
        };
    }

    /**
     * Always empties both form inputs, so cancelling, confirming and clicking a scanner row all
     * discard any typed name and description before visibility is recomputed.
     */
    private void setCreationMode(boolean mode) {
        this.creationMode = mode;
        this.createNameInput.m_94144_("");
        this.createDescInput.m_94144_("");
        updateWidgetVisibility();
    }

    private void updateWidgetVisibility() {
        // Recomputes from scratch on each call: creation mode first, then the selected row's
        // membership and active state.
        boolean selected = selectedIndex >= 0 && selectedIndex < frequencies.size();

        // Creation panel inputs
        createNameInput.f_93624_ = creationMode;
        createDescInput.f_93624_ = creationMode;
        btnConfirmCreate.f_93624_ = creationMode;
        btnCancelCreate.f_93624_ = creationMode;

        // Buttons
        btnCreate.f_93624_ = canCreate && !creationMode;

        // Player Status button visibility
        if (btnStatus != null) {
            btnStatus.f_93624_ = !creationMode;
        }

        // In creation mode every list and chat action is hidden, leaving only the form and the
        // shutdown button.
        if (creationMode) {
            btnJoinActivate.f_93624_ = false;
            btnLeave.f_93624_ = false;
            messageInput.f_93624_ = false;
            btnSend.f_93624_ = false;
            if (btnEmergency != null) btnEmergency.f_93624_ = false;
        } else if (selected) {
            RadioFrequencyDTO dto = frequencies.get(selectedIndex);
            boolean isActive = dto.id().equals(activeFrequencyId);
            boolean isMember = dto.isMember();

            // A non-member sees only REJOINDRE. A member of the active channel sees only QUITTER,
            // and a member of another channel sees ACTIVER and QUITTER.
            if (!isMember) {
                btnJoinActivate.m_93666_(Component.m_237113_("REJOINDRE"));
                btnJoinActivate.f_93624_ = true;
                btnLeave.f_93624_ = false;
            } else {
                if (isActive) {
                    // ACTIVER is hidden if already listening, only QUITTER shows
                    btnJoinActivate.f_93624_ = false;
                    btnLeave.m_93666_(Component.m_237113_("QUITTER"));
                    btnLeave.f_93624_ = true;
                } else {
                    // Show both ACTIVER and QUITTER
                    btnJoinActivate.m_93666_(Component.m_237113_("ACTIVER"));
                    btnJoinActivate.f_93624_ = true;
                    btnLeave.m_93666_(Component.m_237113_("QUITTER"));
                    btnLeave.f_93624_ = true;
                }
            }

            // Chat and Emergency Alert are visible/active only for members on the ACTIVE frequency
            boolean activeAndMember = isMember && isActive;
            messageInput.f_93624_ = activeAndMember;
            btnSend.f_93624_ = activeAndMember;
            if (btnEmergency != null) btnEmergency.f_93624_ = activeAndMember;
        } else {
            // Without a valid selection, no join, leave or chat action is available.
            btnJoinActivate.f_93624_ = false;
            btnLeave.f_93624_ = false;
            messageInput.f_93624_ = false;
            btnSend.f_93624_ = false;
            if (btnEmergency != null) btnEmergency.f_93624_ = false;
        }
    }

    // ========================================
    // ACTION HANDLERS
    // ========================================

    private void toggleStatus() {
        // Advances to the next constant by ordinal and wraps from the last to the first. The label
        // updates at once and the packet follows; a later refreshData replaces clientStatus with
        // whatever it is given.
        PlayerStatus[] values = PlayerStatus.values();
        int nextOrdinal = (clientStatus.ordinal() + 1) % values.length;
        this.clientStatus = values[nextOrdinal];
        if (btnStatus != null) {
            btnStatus.m_93666_(Component.m_237113_("STATUT: " + clientStatus.getDisplayName()));
        }

        // Send packet to server
        PacketHandler.INSTANCE.sendToServer(
                new C2SSetStatusPacket(clientStatus));
    }

    /**
     * The packet carries no frequency id; the button is only visible while the selected row is the
     * active joined channel.
     */
    private void triggerEmergency() {
        // Send Emergency click packet to server
        PacketHandler.INSTANCE.sendToServer(
                new C2SRadioEmergencyPacket());
    }

    /**
     * Sends JOIN for the selected row whether the button reads REJOINDRE or ACTIVER. Nothing local
     * changes here; the list and activeFrequencyId stay as they are until refreshData supplies new
     * data.
     */
    private void onJoinActivateClicked() {
        if (selectedIndex >= 0 && selectedIndex < frequencies.size()) {
            RadioFrequencyDTO dto = frequencies.get(selectedIndex);
            PacketHandler.INSTANCE.sendToServer(
                    new C2SRadioActionPacket(
                            dto.id(), C2SRadioActionPacket.RadioAction.JOIN));
        }
    }

    /**
     * Uses the selected row's id, which is not necessarily the active frequency.
     */
    private void onLeaveClicked() {
        if (selectedIndex >= 0 && selectedIndex < frequencies.size()) {
            RadioFrequencyDTO dto = frequencies.get(selectedIndex);
            PacketHandler.INSTANCE.sendToServer(
                    new C2SRadioActionPacket(
                            dto.id(), C2SRadioActionPacket.RadioAction.LEAVE));
        }
    }

    private void onSendClicked() {
        // The visibility check also covers the Enter-key path. The text is trimmed,
        // whitespace-only input is dropped, and the box is cleared only after a packet is sent.
        if (messageInput != null && messageInput.f_93624_) {
            String msg = messageInput.m_94155_().trim();
            if (msg.isEmpty()) return;

            PacketHandler.INSTANCE.sendToServer(
                    new C2SRadioMessagePacket(msg));
            messageInput.m_94144_("");
        }
    }

    private void onConfirmCreate() {
        String name = createNameInput.m_94155_().trim();
        String desc = createDescInput.m_94155_().trim();
        // An empty name keeps the form open with its text intact. The description may be empty,
        // and closing the form afterwards clears both inputs.
        if (name.isEmpty()) return;

        PacketHandler.INSTANCE.sendToServer(
                new C2SRadioCreatePacket(name, desc));

        setCreationMode(false);
    }

    // ========================================
    // INPUT HANDLERS
    // ========================================

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the primary button selects rows, and not while the creation form covers the list.
        // Everything else goes to the default handling, including widget clicks.
        if (button == 0 && !creationMode) {
            // Clicked in frequency scan list
            if (mouseX >= listX && mouseX < listX + LIST_W && mouseY >= listY + 26 && mouseY < listY + 26 + LIST_H) {
                // A click at listY + 26 + 50 falls in row 2 (44 to 64), selecting scrollOffset +
                // 2. Each row accepts only its first ROW_H - 1 pixels, so a click on a row's last
                // pixel line or past the last row reaches the default handling.
                for (int i = 0; i < 4; i++) {
                    int idx = scrollOffset + i;
                    if (idx >= frequencies.size()) break;

                    int rowY = listY + 26 + i * ROW_H;
                    if (mouseY >= rowY && mouseY < rowY + ROW_H - 1) {
                        selectedIndex = idx;
                        memberScrollOffset = 0; // Reset roster scroll when switching channels
                        // Besides keeping the form closed, this reruns updateWidgetVisibility so
                        // the buttons match the newly selected row.
                        setCreationMode(false);
                        return true;
                    }
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * A positive delta scrolls up. Downward scrolling stops once four rows reach the end, so 6
     * frequencies allow offsets 0 to 2. The event is consumed even when nothing moves.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling channels list
        if (mouseX >= listX && mouseX < listX + LIST_W && mouseY >= listY + 26 && mouseY < listY + 26 + LIST_H) {
            if (delta > 0) {
                if (scrollOffset > 0) scrollOffset--;
            } else {
                if (scrollOffset + 4 < frequencies.size()) scrollOffset++;
            }
            return true;
        }

        // Scrolling members roster list
        if (mouseX >= rosterX && mouseX < rosterX + ROSTER_W && mouseY >= rosterY && mouseY < rosterY + ROSTER_H) {
            // Roster scrolling works only for a joined frequency, up to size - 7; for example, 10
            // members allow offsets 0 to 3. The event is still consumed anywhere over the roster.
            if (selectedIndex >= 0 && selectedIndex < frequencies.size()) {
                RadioFrequencyDTO dto = frequencies.get(selectedIndex);
                if (dto.isMember()) {
                    int size = dto.members().size();
                    if (delta > 0) {
                        if (memberScrollOffset > 0) memberScrollOffset--;
                    } else {
                        if (memberScrollOffset + 7 < size) memberScrollOffset++;
                    }
                }
            }
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter in the visible, focused chat input sends. Enter in either focused form input
        // confirms creation; the chat check runs first.
        if (keyCode == GLFW.GLFW_KEY_ENTER && messageInput.f_93624_ && messageInput.m_93696_()) {
            onSendClicked();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER && creationMode && (createNameInput.m_93696_() || createDescInput.m_93696_())) {
            onConfirmCreate();
            return true;
        }
        // Consumes E while any visible text field has focus, so the key never reaches the
        // superclass handling.
        if (keyCode == GLFW.GLFW_KEY_E && (
                (messageInput.f_93624_ && messageInput.m_93696_()) ||
                (createNameInput.f_93624_ && createNameInput.m_93696_()) ||
                (createDescInput.f_93624_ && createDescInput.m_93696_())
        )) {
            return true; // Allow typing 'e' without closing the screen prematurely!
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // ========================================
    // PUBLIC API FOR PACKET UPDATES
    // ========================================

    public void refreshData(List<RadioFrequencyDTO> newFrequencies, @Nullable UUID newActiveFreqId, boolean canCreate, PlayerStatus clientStatus) {
        // Save old selection ID so frequency selection doesn't shift
        UUID prevSelectedId = (selectedIndex >= 0 && selectedIndex < frequencies.size()) ? frequencies.get(selectedIndex).id() : null;

        // The selected row's id is taken before the list is replaced so the selection can follow
        // that frequency to its new position. updateWidgetVisibility at the end reads every
        // widget, so this must only be called after the widgets have been built.
        this.frequencies.clear();
        this.frequencies.addAll(newFrequencies);
        this.activeFrequencyId = newActiveFreqId;
        this.canCreate = canCreate;
        this.clientStatus = clientStatus;

        if (btnStatus != null) {
            btnStatus.m_93666_(Component.m_237113_("STATUT: " + clientStatus.getDisplayName()));
        }

        // Restore selected index
        selectedIndex = -1;
        // Restores the selection by id. If the frequency is gone, selectedIndex stays -1 and the
        // roster and chat fall back to their no-selection notices.
        if (prevSelectedId != null) {
            for (int i = 0; i < frequencies.size(); i++) {
                if (frequencies.get(i).id().equals(prevSelectedId)) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        // Keep scroll in bounds
        if (scrollOffset > 0 && scrollOffset + 4 > frequencies.size()) {
            // Example: with scrollOffset 6 and a new list of 7, 6 + 4 > 7 gives max(0, 3) = 3; a
            // new list of 2 gives 0.
            scrollOffset = Math.max(0, frequencies.size() - 4);
        }

        // Keep member scroll in bounds, reset it when no joined frequency is selected
        if (selectedIndex >= 0 && selectedIndex < frequencies.size()) {
            RadioFrequencyDTO dto = frequencies.get(selectedIndex);
            if (dto.isMember()) {
                int size = dto.members().size();
                if (memberScrollOffset > 0 && memberScrollOffset + 7 > size) {
                    // Example: with 9 members and memberScrollOffset 5, 5 + 7 > 9 pulls it back to
                    // 2. A non-joined or missing selection resets it to 0 below.
                    memberScrollOffset = Math.max(0, size - 7);
                }
            } else {
                memberScrollOffset = 0;
            }
        } else {
            memberScrollOffset = 0;
        }

        // Recomputes widget visibility because membership, the active id and canCreate may all
        // have changed.
        updateWidgetVisibility();
    }

    /**
     * Adds one message to the first frequency with the matching id; an unknown id does nothing.
     * The rebuilt DTO is set at the same index, so selectedIndex and the scroll offsets still
     * point at the same rows.
     */
    public void appendLiveMessage(UUID frequencyId, RadioMessageDTO msg) {
        // Find channel and append chat history
        for (int i = 0; i < frequencies.size(); i++) {
            RadioFrequencyDTO dto = frequencies.get(i);
            if (dto.id().equals(frequencyId)) {
                List<RadioMessageDTO> history = dto.messageHistory();
                // Either branch yields a fresh ArrayList owned here, so the add and remove below
                // never act on the list held by the old DTO.
                if (history == null || history == (List) Collections.emptyList()) {
                    history = new ArrayList<>();
                } else {
                    history = new ArrayList<>(history);
                }
                history.add(msg);
                // Keeps at most 30 messages by dropping the oldest; the chat panel draws only the
                // newest 11 of them.
                if (history.size() > 30) {
                    history.remove(0);
                }

                // Recreate DTO with new message log inside (immutable record copy)
                frequencies.set(i, new RadioFrequencyDTO(dto.id(), dto.name(), dto.description(),
                        dto.memberCount(), dto.isMember(), dto.members(), history));
                break;
            }
        }
    }

    /**
     * Four strips of the given thickness, all inside the box from (x, y) to (x + w, y + h), so a
     * border never enlarges the area it frames.
     */
    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color, int thickness) {
        g.m_280509_(x, y, x + w, y + thickness, color);
        g.m_280509_(x, y + h - thickness, x + w, y + h, color);
        g.m_280509_(x, y, x + thickness, y + h, color);
        g.m_280509_(x + w - thickness, y, x + w, y + h, color);
    }

    /** Wraps words to keep lines safely inside display margins. */
    private List<String> wrapText(String text, int maxWidthPx) {
        List<String> result = new ArrayList<>();
        if (text == null || text.isEmpty()) return result;

        String[] words = text.split(" ");
        StringBuilder current = new StringBuilder();
        for (String word : words) {
            String candidate = current.isEmpty() ? word : (current + " " + word);
            if (this.f_96547_.m_92895_(candidate) <= maxWidthPx) {
                current = new StringBuilder(candidate);
            } else {
                if (!current.isEmpty()) result.add(current.toString());
                current = new StringBuilder(word);
            }
        }
        if (!current.isEmpty()) result.add(current.toString());
        return result;
    }

    // ========================================
    // CUSTOM BUTTON
    // ========================================

    private static class CustomTerminalButton extends Button {
        /**
         * Shared terminal-style button. Subclasses only override getNeonColor, as the emergency,
         * status and shutdown buttons do, to change the outline and idle text color.
         */
        public CustomTerminalButton(int x, int y, int w, int h, Component text, OnPress press) {
            super(x, y, w, h, text, press, Button.f_252438_);
        }

        protected int getNeonColor() {
            return 0xFF00E5FF;
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Returning early when the visibility flag is false is what makes the assignments in
            // updateWidgetVisibility hide a button's drawing.
            if (!this.f_93624_) return;

            boolean hovered = this.m_198029_();
            int color = getNeonColor();

            // On hover the background keeps the neon color's RGB with alpha 0x44, for example
            // 0xFF00E5FF becomes 0x4400E5FF, and the label turns white; otherwise the label uses
            // the neon color.
            int bgColor = hovered ? (color & 0x44FFFFFF) : 0xAA0A1424;
            int txtColor = hovered ? 0xFFFFFFFF : color;

            g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, bgColor);
            drawBorder(g, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, color, 1);

            Font font = Minecraft.m_91087_().f_91062_;
            int textW = font.m_92852_(this.m_6035_());
            // Centers the label horizontally by its measured width and vertically for an 8-pixel
            // line, so a 12-pixel button puts the text 2 pixels from the top.
            g.m_280614_(font, this.m_6035_(), this.m_252754_() + (this.f_93618_ - textW) / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, txtColor, false);
        }
    }
}
