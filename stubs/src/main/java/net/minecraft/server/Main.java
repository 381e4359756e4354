// Stand-in for the host's start: loads the mod as a dedicated server, runs a server on a world folder, logs players in
// and runs console lines from standard input ("NAME: command" runs as that player) until their end, then stops.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public class Main {
    /** Arguments: the world folder, then the players; "op:Name" logs Name in as an operator. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: Main <world folder> [op:]Name...");
            System.exit(2);
        }
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(Path.of(args[0]));
        for (int i = 1; i < args.length; i++) {
            boolean op = args[i].startsWith("op:");
            server.join(op ? args[i].substring(3) : args[i], op);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.strip();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                int colon = line.indexOf(": ");
                ServerPlayer player = colon > 0 ? server.m_6846_().getPlayerByName(line.substring(0, colon)) : null;
                if (player != null) {
                    server.runCommand(CommandSourceStack.of(player), line.substring(colon + 2));
                } else {
                    server.runCommand(CommandSourceStack.console(server), line);
                }
                server.tick();
            } catch (RuntimeException e) {
                System.out.println("Erreur : " + e);
            }
        }
        server.stop();
    }
}
