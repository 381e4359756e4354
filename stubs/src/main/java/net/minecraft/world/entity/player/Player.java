// Stand-in for Minecraft's Player: a profile, item cooldowns, and the chat and action-bar lines it is sent.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** A line a player was sent: in the chat, or above the hotbar. */
    public record Message(String text, boolean actionBar) {}

    private final GameProfile profile;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Message> messages = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(profile.getId(), level);
        this.profile = profile;
    }

    /** getGameProfile() */
    public GameProfile m_36316_() {
        return profile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /** getCooldowns() */
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    @Override
    public void m_213846_(Component message) {
        receive(new Message(message.getString(), false));
    }

    /** displayClientMessage(c, actionBar) */
    public void m_5661_(Component message, boolean actionBar) {
        receive(new Message(message.getString(), actionBar));
    }

    protected void receive(Message message) {
        messages.add(message);
        System.out.println("[" + messageTag() + (message.actionBar() ? " | barre" : "") + "] " + message.text());
    }

    /** How the printed lines name this player. */
    protected String messageTag() {
        return profile.getName();
    }

    public List<Message> messages() {
        return messages;
    }

    /** The text of every chat and action-bar line, in order. */
    public List<String> messageTexts() {
        return messages.stream().map(Message::text).toList();
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
