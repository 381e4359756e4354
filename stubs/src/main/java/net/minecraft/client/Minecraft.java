// Stand-in for Minecraft's client: the local player, his level copy, the screen, keys, ticks and frames drawn to an image.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;

    /** level, player, screen, font */
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();

    private final MinecraftServer server;
    private final UUID localId;
    private final int width = 480, height = 270;
    private final Set<Integer> heldKeys = new HashSet<>();
    private final Map<UUID, AbstractClientPlayer> copies = new HashMap<>();

    private Minecraft(MinecraftServer server, ServerPlayer local) {
        this.server = server;
        this.localId = local.m_20148_();
    }

    /** getInstance(): null when no client runs in this JVM */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** The client of this server player starts in this JVM (the game must be loaded as Dist.CLIENT). */
    public static Minecraft start(MinecraftServer server, ServerPlayer local) {
        if (FMLEnvironment.dist != Dist.CLIENT) throw new IllegalStateException("A client needs the game loaded as Dist.CLIENT");
        instance = new Minecraft(server, local);
        instance.syncPlayers();
        return instance;
    }

    public boolean isLocal(ServerPlayer player) {
        return player.m_20148_().equals(localId);
    }

    /** The server's object for the local player. */
    public ServerPlayer serverPlayer() {
        return server.m_6846_().m_11259_(localId);
    }

    /** setScreen(s): the new screen is initialised with the window size. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /**
     * Keeps a client copy of every player in the local player's level (new copies get their capabilities
     * attached and no mod state) and mirrors their position, rotation, flags, held items and riding.
     */
    public void syncPlayers() {
        ServerPlayer local = serverPlayer();
        if (local == null) return;
        if (f_91073_ == null || !f_91073_.m_46472_().equals(local.m_9236_().m_46472_())) {
            f_91073_ = new ClientLevel(local.m_9236_().m_46472_());
            if (f_91074_ != null) {
                f_91074_.setLevel(f_91073_);
                f_91073_.addPlayer(f_91074_);
            }
            copies.values().removeIf(copy -> copy != f_91074_);
        }
        if (f_91074_ == null) {
            f_91074_ = new LocalPlayer(f_91073_, local.m_36316_());
            f_91073_.addPlayer(f_91074_);
            copies.put(localId, f_91074_);
        }
        List<Player> present = local.m_9236_().players();
        for (AbstractClientPlayer copy : List.copyOf(copies.values())) {
            if (present.stream().noneMatch(p -> p.m_20148_().equals(copy.m_20148_()))) {
                f_91073_.removePlayer(copy);
                copies.remove(copy.m_20148_());
            }
        }
        for (Player player : present) {
            copies.computeIfAbsent(player.m_20148_(), id -> {
                AbstractClientPlayer copy = new AbstractClientPlayer(f_91073_, player.m_36316_());
                f_91073_.addPlayer(copy);
                return copy;
            });
        }
        for (Player player : present) {
            AbstractClientPlayer copy = copies.get(player.m_20148_());
            copy.f_19854_ = copy.m_20185_();
            copy.f_19855_ = copy.m_20186_();
            copy.f_19856_ = copy.m_20189_();
            copy.setPos(player.m_20185_(), player.m_20186_(), player.m_20189_());
            copy.setRot(player.m_146908_(), player.m_146909_());
            copy.f_20884_ = copy.f_20883_;
            copy.f_20883_ = player.f_20883_;
            copy.m_6858_(player.m_20142_());
            if (copy != f_91074_) copy.setCrouching(player.m_6047_());
            for (InteractionHand hand : InteractionHand.values()) copy.setItemInHand(hand, player.m_21120_(hand));
            Entity vehicle = player.m_20202_();
            Entity copyVehicle = vehicle == null ? null : copies.get(vehicle.m_20148_());
            if (copy.m_20202_() != copyVehicle) copy.mirrorVehicle(copyVehicle);
        }
    }

    /** Holds or lets go of a key (movement keys are read into the Input each tick). */
    public void holdKey(int key, boolean down) {
        if (down) heldKeys.add(key);
        else heldKeys.remove(key);
    }

    /** A key press: to the open screen, else a click on the key mappings bound to it. */
    public void pressKey(int key) {
        if (f_91080_ != null) {
            f_91080_.m_7933_(key, 0, 0);
            return;
        }
        for (KeyMapping mapping : ModLoader.keyMappings()) {
            if (mapping.getKeyCode() == key) mapping.click();
        }
    }

    public void typeText(String text) {
        if (f_91080_ != null) text.chars().forEach(c -> f_91080_.charTyped((char) c));
    }

    public void click(double x, double y) {
        if (f_91080_ != null) f_91080_.m_6375_(x, y, 0);
    }

    /**
     * A client tick: ClientTickEvent START; the players mirrored; the Input read from the held keys,
     * MovementInputUpdateEvent, the resulting sneak sent to the server; the local PlayerTickEvent; ClientTickEvent END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        syncPlayers();
        if (f_91074_ != null) {
            Input input = f_91074_.input;
            input.f_108568_ = heldKeys.contains(GLFW.GLFW_KEY_W);
            input.f_108569_ = heldKeys.contains(GLFW.GLFW_KEY_S);
            input.f_108570_ = heldKeys.contains(GLFW.GLFW_KEY_A);
            input.f_108571_ = heldKeys.contains(GLFW.GLFW_KEY_D);
            input.f_108572_ = heldKeys.contains(GLFW.GLFW_KEY_SPACE);
            input.f_108573_ = heldKeys.contains(GLFW.GLFW_KEY_LEFT_SHIFT);
            input.f_108567_ = (input.f_108568_ ? 1 : 0) - (input.f_108569_ ? 1 : 0);
            input.f_108566_ = (input.f_108570_ ? 1 : 0) - (input.f_108571_ ? 1 : 0);
            MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_91074_, input));
            f_91074_.setCrouching(input.f_108573_);
            ServerPlayer local = serverPlayer();
            if (local != null) local.setCrouching(input.f_108573_);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, f_91074_));
            f_91074_.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, f_91074_));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws the other players (RenderPlayerEvent Pre and Post around each), then the HUD overlays, then the screen. */
    public BufferedImage renderFrame(float partialTick) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        graphics.m_280509_(0, 0, width, height, 0xFF6A8FBF);
        if (f_91073_ != null) {
            for (Player player : f_91073_.players()) {
                if (player != f_91074_) renderPlayer(player, partialTick);
            }
        }
        ForgeGui gui = new ForgeGui(f_91062_);
        for (RegisterGuiOverlaysEvent.Entry entry : ModLoader.overlays()) {
            if (entry.overlay() != null) entry.overlay().render(gui, graphics, partialTick, width, height);
        }
        if (f_91080_ != null) f_91080_.m_88315_(graphics, -1, -1, partialTick);
        return image;
    }

    /** Posts RenderPlayerEvent Pre and Post for one player; returns the pose as the player would be drawn with. */
    public PoseStack renderPlayer(Player player, float partialTick) {
        PoseStack poseStack = new PoseStack();
        if (!MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, partialTick, poseStack))) {
            lastPlayerPose = new double[] { poseStack.x(), poseStack.y(), poseStack.z() };
            MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, partialTick, poseStack));
        }
        return poseStack;
    }

    private double[] lastPlayerPose = new double[3];

    /** The translation the last player was drawn with (between Pre and Post). */
    public double[] lastPlayerPose() {
        return lastPlayerPose;
    }

    /** The client leaves its server: ClientPlayerNetworkEvent.LoggingOut, and no client runs any more. */
    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        instance = null;
    }
}
