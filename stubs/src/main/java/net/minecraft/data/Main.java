// Stand-in for Minecraft's data start (runData): loads the mod, then writes its generated resources into a folder.
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public class Main {
    /** Argument: the output folder, e.g. src/generated/resources. */
    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("Usage: Main <output folder>");
            System.exit(2);
        }
        ModLoader.load(Dist.CLIENT);
        ModLoader.runData(Path.of(args[0]));
    }
}
