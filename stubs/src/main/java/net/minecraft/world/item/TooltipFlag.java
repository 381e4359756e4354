// Stand-in for Minecraft's TooltipFlag: how a tooltip is asked for (only the normal kind here).
package net.minecraft.world.item;

public enum TooltipFlag {
    NORMAL
}
