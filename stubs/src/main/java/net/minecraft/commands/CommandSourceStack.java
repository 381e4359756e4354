// Stand-in for Minecraft's CommandSourceStack: who runs a command (the console or a player) and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final boolean feedbackToPlayer;

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, boolean feedbackToPlayer) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.feedbackToPlayer = feedbackToPlayer;
    }

    /** The server console: level 4, no player. */
    public static CommandSourceStack console(MinecraftServer server) {
        return new CommandSourceStack(server, null, 4, false);
    }

    /** The console running a command as player ("execute as"): level 4, getPlayer is him, feedback to the console. */
    public static CommandSourceStack consoleAs(MinecraftServer server, ServerPlayer player) {
        return new CommandSourceStack(server, player, 4, false);
    }

    /** A player, with his op level; feedback goes to his chat. */
    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player.server(), player, player.server().getOpLevel(player.m_36316_().getName()), true);
    }

    /** hasPermission(level) */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getServer() */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getPlayer(): null for the console */
    public ServerPlayer m_230896_() {
        return player;
    }

    /** sendSuccess(message, broadcastToOps) */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get().getString());
    }

    /** sendFailure(message): shown in red */
    public void m_81352_(Component message) {
        send("§c" + message.getString());
    }

    private void send(String text) {
        if (feedbackToPlayer) {
            player.m_213846_(Component.m_237113_(text));
        } else {
            server.console().add(text);
            System.out.println("[Console] " + text);
        }
    }
}
