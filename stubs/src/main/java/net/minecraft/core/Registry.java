// Stand-in for Minecraft's Registry: only names the type of a registry key here.
package net.minecraft.core;

public interface Registry<T> {
}
