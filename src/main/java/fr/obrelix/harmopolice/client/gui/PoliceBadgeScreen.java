/*
 * Draws a fixed-size ID card for one subject from a BadgeDisplayData, and closes on a key press or
 * a click outside the card. m_7856_ computes the card's top-left corner into cardX and cardY. The
 * render method and the mouse handler both read those fields, so they must be set before either
 * runs. Rendering paints back to front: shadow, body, header, border, photo, info rows, then
 * footer, so each later rectangle covers earlier ones. Helper methods draw the skin face, the
 * label/value rows and the border, and format dates and names; the game does not pause while the
 * screen is open.
 */
package fr.obrelix.harmopolice.client.gui;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import org.lwjgl.glfw.GLFW;

/**
 * Modern police ID badge screen — dark navy credit-card style like a French
 * driver's license.
 */
public class PoliceBadgeScreen extends Screen {

    // ── Layout ──────────────────────────────────────────────────────────────────
    private static final int CARD_WIDTH   = 280;
    private static final int CARD_HEIGHT  = 170;
    private static final int PHOTO_SIZE   = 72;
    private static final int PHOTO_MARGIN = 16;
    /**
     * The photo frame ends at 16 + 72 + 2 = 90 px from the card's left edge, so info text starting
     * at 102 leaves a 12 px gap.
     */
    private static final int INFO_X_OFFSET = 102; // relative to card left

    // ── Colors ──────────────────────────────────────────────────────────────────
    private static final int COLOR_BACKGROUND    = 0xFF0B1929;
    private static final int COLOR_CARD_BODY     = 0xFF0E2240;
    private static final int COLOR_ACCENT        = 0xFFD4AF37;  // French police gold
    private static final int COLOR_ACCENT_DARK   = 0xFF8B7017;
    private static final int COLOR_TEXT_TITLE    = 0xFFFFD700;
    private static final int COLOR_TEXT_LABEL    = 0xFF9BAFC4;
    private static final int COLOR_TEXT_VALUE    = 0xFFEEF2F7;
    private static final int COLOR_PHOTO_BG      = 0xFF071422;
    private static final int COLOR_HEADER_BG     = 0xFF162F50;
    /**
     * Alpha 0x22 makes the stripes only faintly tint the header instead of covering it.
     */
    private static final int COLOR_STRIPE        = 0x22D4AF37;

    private static final ResourceLocation BADGE_ICON =
            new ResourceLocation("harmopolice", "textures/gui/badge_seal.png");
    /**
     * Each frame reads every row straight from this record, so nothing is cached between frames.
     */
    private final BadgeDisplayData data;
    /**
     * These are zero until m_7856_ runs, and they are shared by drawing and by click hit-testing.
     */
    private int cardX;
    private int cardY;

    public PoliceBadgeScreen(BadgeDisplayData data) {
        super(Component.m_237113_("Carte Professionnelle"));
        this.data = data;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Splits the leftover space equally; with 480 by 270 the card starts at (100, 50). Integer
        // division rounds an odd leftover down.
        cardX = (this.f_96543_ - CARD_WIDTH)  / 2;
        cardY = (this.f_96544_ - CARD_HEIGHT) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The inherited background goes first so every card layer paints over it.
        m_280273_(g);

        int x = cardX, y = cardY;

        // ── Card shadow ──────────────────────────────────────────────────────────
        g.m_280509_(x + 5, y + 5, x + CARD_WIDTH + 5, y + CARD_HEIGHT + 5, 0x88000000);

        // ── Card body ────────────────────────────────────────────────────────────
        g.m_280509_(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, COLOR_CARD_BODY);

        // ── Header band ──────────────────────────────────────────────────────────
        g.m_280509_(x, y, x + CARD_WIDTH, y + 30, COLOR_HEADER_BG);
        // Stripe pattern in header
        for (int i = 0; i < 6; i++) {
            // Six 4 px stripes, 8 px apart, run from x+230 to x+274, ending 6 px inside the 280 px
            // card; they are drawn before the border, which therefore stays on top.
            g.m_280509_(x + 230 + i * 8, y, x + 234 + i * 8, y + 30, COLOR_STRIPE);
        }

        // ── Gold border ──────────────────────────────────────────────────────────
        // Outer border
        drawBorder(g, x, y, CARD_WIDTH, CARD_HEIGHT, COLOR_ACCENT_DARK, 2);
        // Header divider
        g.m_280509_(x, y + 30, x + CARD_WIDTH, y + 31, COLOR_ACCENT);

        // ── Header text ──────────────────────────────────────────────────────────
        g.m_280614_(this.f_96547_, Component.m_237113_("§lPOLICE NATIONALE — SERVICE ACTIF"),
                x + 8, y + 10, COLOR_TEXT_TITLE, false);

        // ── Player photo box ─────────────────────────────────────────────────────
        int photoX = x + PHOTO_MARGIN;
        // The photo sits below the 30 px header band, spanning y+46 to y+118, and the name tag
        // follows at y+122.
        int photoY = y + 30 + PHOTO_MARGIN;

        // Gold frame around photo
        g.m_280509_(photoX - 2, photoY - 2, photoX + PHOTO_SIZE + 2, photoY + PHOTO_SIZE + 2, COLOR_ACCENT);
        // Photo background
        g.m_280509_(photoX, photoY, photoX + PHOTO_SIZE, photoY + PHOTO_SIZE, COLOR_PHOTO_BG);

        // Render player head from skin
        renderPlayerHead(g, photoX, photoY, PHOTO_SIZE);

        // Below photo: player name tag
        int nameTagY = photoY + PHOTO_SIZE + 4;
        // Width is measured after truncation so the centring uses the shortened text; a name wider
        // than 72 px gives a negative offset and overhangs the photo on both sides.
        String nameShort = truncate(data.playerName(), 14);
        int nameW = this.f_96547_.m_92895_(nameShort);
        g.m_280614_(this.f_96547_, Component.m_237113_("§7" + nameShort),
                photoX + (PHOTO_SIZE - nameW) / 2, nameTagY, COLOR_TEXT_LABEL, false);

        // ── Info panel ───────────────────────────────────────────────────────────
        int infoX = x + INFO_X_OFFSET;
        // Six rows 15 px apart land at y+38 through y+113, above the footer that starts at y+148.
        int infoY = y + 38;
        int lineH = 15;

        drawLabelValue(g, infoX, infoY,           "NOM",           data.playerName(),    COLOR_TEXT_LABEL, COLOR_TEXT_VALUE);
        infoY += lineH;

        // Rank — colored
        String gradeColor = data.rank().getColorCode();
        // The rank's colour code and bold prefix come first, with a white base colour, so the code
        // decides the shown colour.
        drawLabelValue(g, infoX, infoY, "GRADE", gradeColor + "§l" + data.rank().getDisplayName(),
                COLOR_TEXT_LABEL, 0xFFFFFFFF);
        infoY += lineH;

        // An empty matricule, and likewise an empty badge number below, shows a dash instead of a
        // blank; service has no such fallback.
        drawLabelValue(g, infoX, infoY, "MATRICULE",  data.matricule().isEmpty() ? "—" : data.matricule(), COLOR_TEXT_LABEL, COLOR_TEXT_VALUE);
        infoY += lineH;
        drawLabelValue(g, infoX, infoY, "SERVICE",    data.service(), COLOR_TEXT_LABEL, COLOR_TEXT_VALUE);
        infoY += lineH;

        // Recruitment date
        String dateStr = formatDate(data.recruitmentDate());
        drawLabelValue(g, infoX, infoY, "RECRUTEMENT", dateStr, COLOR_TEXT_LABEL, COLOR_TEXT_VALUE);
        infoY += lineH;

        drawLabelValue(g, infoX, infoY, "N° BADGE",
                data.badgeNumber().isEmpty() ? "—" : data.badgeNumber(), COLOR_TEXT_LABEL, COLOR_ACCENT);

        // ── Footer ───────────────────────────────────────────────────────────────
        int footerY = y + CARD_HEIGHT - 22;
        // The footer band covers the card's last 22 px and is drawn after the info rows; a 1 px
        // gold line tops it.
        g.m_280509_(x, footerY, x + CARD_WIDTH, y + CARD_HEIGHT, COLOR_HEADER_BG);
        g.m_280509_(x, footerY, x + CARD_WIDTH, footerY + 1, COLOR_ACCENT);

        String gradeTag = data.rank().getColorCode() + "§l" + data.rank().getDisplayName().toUpperCase();
        // The width is measured on the tag with its codes, bold included, to right-align it 10 px
        // from the card edge.
        int gradeTagW = this.f_96547_.m_92895_(gradeTag);
        g.m_280614_(this.f_96547_, Component.m_237113_(gradeTag), x + CARD_WIDTH - gradeTagW - 10, footerY + 6, 0xFFFFFFFF, false);
        g.m_280614_(this.f_96547_, Component.m_237113_("§8Document officiel — Ne pas reproduire"),
                x + 8, footerY + 6, 0xFF4A6070, false);

        // The base render runs last, so anything the base screen draws appears over the card.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the subject's face scaled to size; if there is no client world or no
     * AbstractClientPlayer for that UUID, the default wide Steve skin is used.
     */
    private void renderPlayerHead(GuiGraphics g, int px, int py, int size) {
        // Render player skin face from the client world or use default skin
        Minecraft mc = Minecraft.m_91087_();
        ResourceLocation skinTexture = null;

        // Try to find player in client world
        if (mc.f_91073_ != null) {
            // The UUID lookup only finds players present in this client world; any other subject
            // yields a non-match and falls back below.
            Player target = mc.f_91073_.m_46003_(data.subjectUuid());
            if (target instanceof AbstractClientPlayer clientPlayer) {
                skinTexture = clientPlayer.m_108560_();
            }
        }

        if (skinTexture == null) {
            // Fallback: use default steve skin
            skinTexture = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
        }

        // Blit face from skin texture: UV (8,8) size 8×8, overlay at (40,8) size 8×8
        g.m_280411_(skinTexture, px, py, size, size, 8.0f, 8.0f, 8, 8, 64, 64);
        // Overlay (hat layer)
        g.m_280411_(skinTexture, px, py, size, size, 40.0f, 8.0f, 8, 8, 64, 64);
    }

    /**
     * The value starts right after the measured width of "LABEL : ", so values line up within a
     * row but shift from row to row with label length.
     */
    private void drawLabelValue(GuiGraphics g, int x, int y, String label, String value,
                                 int labelColor, int valueColor) {
        String labelStr = label + " : ";
        int labelW = this.f_96547_.m_92895_(labelStr);
        g.m_280614_(this.f_96547_, Component.m_237113_("§8" + label + " : "), x, y, labelColor, false);
        if (valueColor != 0xFFFFFFFF) {
            g.m_280614_(this.f_96547_, Component.m_237113_(value), x + labelW, y, valueColor, false);
        } else {
            // value already has color codes (e.g. rank with color prefix)
            g.m_280614_(this.f_96547_, Component.m_237113_(value), x + labelW, y, 0xFFFFFFFF, false);
        }
    }

    /**
     * All four rectangles stay inside the w by h box, so a 2 px border covers the card's outer 2
     * px rather than enlarging it.
     */
    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color, int thickness) {
        g.m_280509_(x, y, x + w, y + thickness, color);               // top
        g.m_280509_(x, y + h - thickness, x + w, y + h, color);       // bottom
        g.m_280509_(x, y, x + thickness, y + h, color);               // left
        g.m_280509_(x + w - thickness, y, x + w, y + h, color);       // right
    }

    private static String formatDate(long epochMs) {
        // Zero means no date and shows a dash; any other value is formatted as day/month/year in
        // the JVM default time zone.
        if (epochMs == 0) return "—";
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(epochMs));
    }

    private static String truncate(String s, int maxLen) {
        if (s == null) return "";
        // A 16-character name keeps its first 13 characters plus the ellipsis, 14 in all; names of
        // 14 or fewer pass unchanged, and null becomes empty.
        return s.length() > maxLen ? s.substring(0, maxLen - 1) + "…" : s;
    }

    @Override
    public boolean m_7043_() {
        return false; // Don't pause the game
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape and E both close via m_7379_ and consume the key; any other key goes to the base
        // handler.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_E) {
            this.m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * The edges count as inside: with cardX 100, a click at x 380 keeps the screen open and one at
     * 381 closes it; clicks inside the card go to the base handler.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Click outside card closes the screen
        if (mouseX < cardX || mouseX > cardX + CARD_WIDTH || mouseY < cardY || mouseY > cardY + CARD_HEIGHT) {
            this.m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
