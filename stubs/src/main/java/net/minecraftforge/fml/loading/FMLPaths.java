// Stand-in for Forge's FMLPaths. The game directory is the system property minecraft.gameDir, default ./run.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("minecraft.gameDir", "run")).toAbsolutePath().resolve(relative);
    }
}
