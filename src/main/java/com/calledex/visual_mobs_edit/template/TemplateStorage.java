/*
 * Loads and saves per-mob-id lists of templates in one pretty-printed JSON file under the game
 * config directory. load parses the file with string keys and turns them into ResourceLocation
 * keys. If parsing fails, it reads the older one-template-per-key layout, wraps each template in a
 * list, rewrites the file through save and returns the result. Read failures give an empty map,
 * not an exception, and save only logs write errors. getServer is a plain pass-through to Forge's
 * lifecycle hooks.
 */
package com.calledex.visual_mobs_edit.template;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

public class TemplateStorage {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * save creates the parent folder before writing, so load only has to handle the file itself
     * being absent.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("visual_mobs_edit/templates.json");
    // Type for new format: Map<String, List<MobTemplate>>
    private static final Type MAP_TYPE = new TypeToken<Map<String, List<MobTemplate>>>(){}.getType();
    // Old format type: Map<String, MobTemplate> for backward compatibility
    private static final Type OLD_MAP_TYPE = new TypeToken<Map<String, MobTemplate>>(){}.getType();

    public static Map<ResourceLocation, List<MobTemplate>> load() {
        File file = CONFIG_PATH.toFile();
        // Callers get a new mutable HashMap, so they can add templates and pass it back to save.
        if (!file.exists()) return new HashMap<>();

        try (Reader reader = new FileReader(file)) {
            try {
                // Try loading in the new format
                Map<String, List<MobTemplate>> raw = GSON.fromJson(reader, MAP_TYPE);
                // An empty file makes Gson return null, which is treated the same as a missing
                // file.
                if (raw == null) return new HashMap<>();
                return convertToResourceLocationMap(raw);
            } catch (Exception e) {
                // If new format fails, try old format
                LOGGER.debug("Attempting to load old template format...");
                // A second reader is opened because the first one may already have been partly
                // consumed by the failed parse.
                try (Reader oldReader = new FileReader(file)) {
                    Map<String, MobTemplate> oldRaw = GSON.fromJson(oldReader, OLD_MAP_TYPE);
                    Map<String, List<MobTemplate>> converted = new HashMap<>();
                    if (oldRaw != null) {
                        for (Map.Entry<String, MobTemplate> entry : oldRaw.entrySet()) {
                            // For example, {"minecraft:zombie": {...}} becomes
                            // {"minecraft:zombie": [{...}]}, a mutable single-element list.
                            converted.put(entry.getKey(), new ArrayList<>(List.of(entry.getValue())));
                        }
                    }
                    // Save in new format
                    save(convertToResourceLocationMap(converted));
                    return convertToResourceLocationMap(converted);
                } catch (Exception ex) {
                    LOGGER.debug("Failed to load templates in any known format", ex);
                    return new HashMap<>();
                }
            }
        } catch (Exception e) {
            // Reached when the file exists but cannot be opened, for example because of missing
            // permissions.
            LOGGER.debug("Failed to load templates", e);
            return new HashMap<>();
        }
    }

    private static Map<ResourceLocation, List<MobTemplate>> convertToResourceLocationMap(Map<String, List<MobTemplate>> raw) {
        Map<ResourceLocation, List<MobTemplate>> result = new HashMap<>();
        for (Map.Entry<String, List<MobTemplate>> entry : raw.entrySet()) {
            // "zombie" and "minecraft:zombie" give the same key, so one silently overwrites the
            // other. A key that is no valid id is skipped, not the whole file.
            ResourceLocation id = ResourceLocation.m_135820_(entry.getKey());
            if (id != null) result.put(id, entry.getValue()); else LOGGER.warn("Skipped templates under invalid id {}", entry.getKey());
        }
        return result;
    }

    /**
     * The running server, or null when none is running.
     */
    public static MinecraftServer getServer() {
        return ServerLifecycleHooks.getCurrentServer();
    }

    public static void save(Map<ResourceLocation, List<MobTemplate>> templates) {
        File dir = CONFIG_PATH.getParent().toFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        Map<String, List<MobTemplate>> raw = new HashMap<>();
        for (Map.Entry<ResourceLocation, List<MobTemplate>> entry : templates.entrySet()) {
            // Each key is written in namespace:path form, which load parses back into the same
            // key.
            raw.put(entry.getKey().toString(), entry.getValue());
        }

        // FileWriter truncates the file, so the map passed in replaces every stored template and
        // must be complete.
        try (Writer writer = new FileWriter(CONFIG_PATH.toFile())) {
            GSON.toJson(raw, writer);
        } catch (Exception e) {
            LOGGER.debug("Failed to save templates", e);
        }
    }
}
