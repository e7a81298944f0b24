// Stand-in for Forge's ModLoadingContext: keeps each mod's registered configs.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private record Registered(String modId, ModConfig.Type type, ForgeConfigSpec spec) {}

    private final List<Registered> configs = new ArrayList<>();
    private String activeMod = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The host sets the mod whose code runs now. */
    public void setActiveMod(String modId) {
        this.activeMod = modId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new Registered(activeMod, type, spec));
    }

    /** Loads every config of this type from <dir>/<modid>-<type>.toml, as Forge does when a world loads. */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (Registered r : configs) {
            if (r.type == type) r.spec.load(dir.resolve(r.modId + "-" + type.name().toLowerCase() + ".toml"));
        }
    }
}
