// Stand-in for Minecraft's PackOutput: the output folder, split into assets and data.
package net.minecraft.data;

import java.nio.file.Path;

public class PackOutput {
    public enum Target {
        RESOURCE_PACK("assets"), DATA_PACK("data");

        private final String folder;

        Target(String folder) {
            this.folder = folder;
        }
    }

    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    /** getOutputFolder(target) */
    public Path m_247566_(Target target) {
        return outputFolder.resolve(target.folder);
    }
}
