// Stand-in for Minecraft's EntityArgument: one online player, given by his exact name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * Reads only a bare unquoted name as a String, unlike Minecraft, whose argument parses an entity
 * selector and so also accepts @ selectors and UUIDs.
 */
public class EntityArgument implements ArgumentType<String> {
    /** player() */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Nom de joueur attendu");
        return name;
    }

    /** getPlayer(ctx, name): the online player of that name */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        ServerPlayer player = context.getSource().m_81377_().m_6846_().getPlayerByName(playerName);
        if (player == null) throw new CommandSyntaxException("Aucun joueur n'a été trouvé : " + playerName);
        return player;
    }
}
