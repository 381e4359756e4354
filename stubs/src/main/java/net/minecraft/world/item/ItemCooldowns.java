// Stand-in for Minecraft's ItemCooldowns: per-item ticks left before a player can use it again.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> ticksLeft = new HashMap<>();

    /** isOnCooldown(item) */
    public boolean m_41519_(Item item) {
        return remaining(item) > 0;
    }

    /** addCooldown(item, ticks) */
    public void m_41524_(Item item, int ticks) {
        ticksLeft.put(item, ticks);
    }

    public int remaining(Item item) {
        return ticksLeft.getOrDefault(item, 0);
    }

    public void tick() {
        ticksLeft.replaceAll((item, ticks) -> ticks - 1);
        ticksLeft.values().removeIf(ticks -> ticks <= 0);
    }
}
