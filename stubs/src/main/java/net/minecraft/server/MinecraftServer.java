// Stand-in for Minecraft's MinecraftServer: a world folder, two levels, the players, their files, commands and ticks.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;

public class MinecraftServer {
    private final Path worldFolder;
    private final ServerLevel overworld;
    private final ServerLevel nether;
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache;
    private final Map<String, Integer> opLevels = new HashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<String> console = new ArrayList<>();
    private int tickCount;

    /** Starts a server on the world folder: reads the server configs and lets mods register their commands. */
    public MinecraftServer(Path worldFolder) throws IOException {
        this.worldFolder = worldFolder;
        this.overworld = new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(worldFolder.resolve("data")));
        // Only the overworld and the Nether exist here. A Minecraft server also loads the End,
        // whose data under DIM1 this stub never reads or saves.
        this.nether = new ServerLevel(this, Level.NETHER, new DimensionDataStorage(worldFolder.resolve("DIM-1/data")));
        this.profileCache = new GameProfileCache(worldFolder.resolve("usercache.json"));
        for (ModConfig config : ModLoader.configs()) {
            if (config.type() == ModConfig.Type.SERVER) config.spec().load(worldFolder.resolve("serverconfig").resolve(config.fileName()));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** overworld() */
    public ServerLevel m_129783_() {
        return overworld;
    }

    public ServerLevel nether() {
        return nether;
    }

    /** getPlayerList() */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getWorldPath(resource) */
    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.id());
    }

    /** getProfileCache() */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public int getOpLevel(String name) {
        return opLevels.getOrDefault(name, 0);
    }

    public int tickCount() {
        return tickCount;
    }

    /** What the commands run from the console answered, in order. */
    public List<String> console() {
        return console;
    }

    /** The id an offline-mode server gives a player name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public ServerPlayer join(String name, boolean op) {
        return join(name, op, false);
    }

    /**
     * A player joins at the spawn: his capabilities are attached, his file read, then PlayerLoggedInEvent and
     * StartTracking are posted. With localClient, his client runs in this JVM (Dist.CLIENT only).
     */
    public ServerPlayer join(String name, boolean op, boolean localClient) {
        if (op) opLevels.put(name, 4);
        GameProfile profile = new GameProfile(offlineUuid(name), name);
        ServerPlayer player = new ServerPlayer(this, overworld, profile);
        player.setPos(0, 64, 0);
        readPlayerFile(player);
        overworld.addPlayer(player);
        playerList.add(player);
        try {
            profileCache.add(profile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (localClient) Minecraft.start(this, player);
        syncClient();
        System.out.println(name + " a rejoint la partie" + (op ? " (opérateur)" : ""));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        startTracking(player);
        return player;
    }

    private void startTracking(ServerPlayer player) {
        for (Player other : player.m_9236_().players()) {
            if (other == player) continue;
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, player));
        }
    }

    /** The player leaves: PlayerLoggedOutEvent, then his file is written. */
    public void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        writePlayerFile(player);
        player.detachAll();
        player.m_284548_().removePlayer(player);
        playerList.remove(player);
        System.out.println(player.m_36316_().getName() + " a quitté la partie");
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.isLocal(player)) {
            client.disconnect();
        } else {
            syncClient();
        }
    }

    private void readPlayerFile(ServerPlayer player) {
        Path file = m_129843_(LevelResource.f_78176_).resolve(player.m_20148_() + ".dat");
        if (!Files.exists(file)) return;
        try {
            // Only the ForgeCaps compound is read. A Minecraft player file also holds the
            // position, inventory and other entity data, which this stub ignores and never writes.
            CompoundTag caps = NbtIo.m_128937_(file.toFile()).m_128469_("ForgeCaps");
            player.capabilityProviders().forEach((key, provider) -> {
                if (provider instanceof INBTSerializable<?> && caps.m_128441_(key.toString())) {
                    deserialize(provider, caps.m_128469_(key.toString()));
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void deserialize(ICapabilityProvider provider, CompoundTag tag) {
        ((INBTSerializable<CompoundTag>) provider).deserializeNBT(tag);
    }

    private void writePlayerFile(ServerPlayer player) {
        CompoundTag caps = new CompoundTag();
        player.capabilityProviders().forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable) caps.m_128365_(key.toString(), (Tag) serializable.serializeNBT());
        });
        CompoundTag root = new CompoundTag();
        root.m_128365_("ForgeCaps", caps);
        try {
            Path folder = m_129843_(LevelResource.f_78176_);
            Files.createDirectories(folder);
            NbtIo.writeCompressed(root, folder.resolve(player.m_20148_() + ".dat").toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One tick: PlayerTickEvent START and END around each player's tick, then the local client's tick. */
    public void tick() {
        tickCount++;
        for (ServerPlayer player : playerList.m_11314_()) {
            if (player.m_9236_() == null || playerList.m_11259_(player.m_20148_()) != player) continue;
            // Only PlayerTickEvent is posted. A Forge server also posts ServerTickEvent and
            // LevelTickEvent each tick, and this stub posts neither.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        Minecraft client = Minecraft.m_91087_();
        if (client != null) client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** The player dies (LivingDeathEvent) and respawns as a new player object (old capabilities invalidated, Clone, then PlayerRespawnEvent). */
    public ServerPlayer killAndRespawn(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player));
        return respawn(player, true);
    }

    /** Leaving the End by its exit portal: a new player object without a death (Clone with wasDeath false). */
    public ServerPlayer returnFromEnd(ServerPlayer player) {
        return respawn(player, false);
    }

    private ServerPlayer respawn(ServerPlayer player, boolean wasDeath) {
        player.detachAll();
        ServerPlayer respawned = new ServerPlayer(this, overworld, player.m_36316_());
        respawned.setPos(0, 64, 0);
        player.invalidateCaps();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player, wasDeath));
        player.m_284548_().removePlayer(player);
        overworld.addPlayer(respawned);
        playerList.replace(player, respawned);
        syncClient();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        return respawned;
    }

    private void syncClient() {
        Minecraft client = Minecraft.m_91087_();
        if (client != null) client.syncPlayers();
    }

    /** Runs a command line (with or without its slash); a syntax error goes back to the source in red. */
    public int runCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return dispatcher;
    }

    /** Writes every dirty SavedData to data/NAME.dat. */
    public void save() {
        try {
            overworld.m_8895_().save();
            nether.m_8895_().save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every player leaves (and his file is written), then the world data is saved. */
    public void stop() {
        for (ServerPlayer player : playerList.m_11314_()) leave(player);
        save();
    }
}
