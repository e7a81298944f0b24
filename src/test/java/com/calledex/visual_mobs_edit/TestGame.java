/*
 * Starts the game once per test JVM and then resets the world to a known state before each test.
 * The first call to server() or any helper that goes through it clears the game directory and
 * starts the mod. fresh() then removes the template file, reloads the templates, despawns every
 * non-player entity and restores terrain, time, weather, a game rule, difficulty, screen and the
 * player's message list. Tests are expected to call fresh() in their setup before using player(),
 * level(), input() or tick().
 */
package com.calledex.visual_mobs_edit;

import com.calledex.visual_mobs_edit.template.TemplateManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Starts the mod once per test JVM the way the launcher does (stand-in host), and puts the world
 * back to a known state for each test.
 */
public final class TestGame {
    /**
     * Set only after Main.start returns, so a start that throws is tried again on the next call to
     * server().
     */
    private static boolean started;

    private TestGame() {
    }

    public static IntegratedServer server() {
        if (!started) {
            // Clearing the game directory before the start means no saves, config or template file
            // from an earlier run is read.
            deleteTree(FMLPaths.GAMEDIR.get());
            try {
                Main.start(VisualMobsEdit.class.getName());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            started = true;
        }
        return Main.server();
    }

    /**
     * A started game with no templates, no mobs but the player, no screen, noon and clear weather,
     * the flat world, the default game rules and normal difficulty.
     */
    public static IntegratedServer fresh() {
        IntegratedServer server = server();
        // The file is deleted before loadAll, so the reload finds no file and the manager ends up
        // with no templates.
        deleteTree(templatesFile());
        TemplateManager.loadAll();
        ServerLevel level = server.m_129783_();
        // Players are skipped, so the one player that player() returns stays in the world between
        // tests.
        for (Entity e : level.m_8583_()) {
            if (!(e instanceof ServerPlayer)) e.m_146870_();
        }
        level.resetTerrain();
        level.setDayTime(6000);
        level.setWeather(false, false);
        // This rule is set back to true because some tests turn it off, as the griefing test does.
        level.m_46469_().set(GameRules.f_46132_, true);
        server.m_129910_().setDifficulty(Difficulty.NORMAL);
        Minecraft.m_91087_().m_91152_(null);
        // Cleared so that tests comparing the whole message list see only the messages their own
        // commands produced.
        player().messages.clear();
        return server;
    }

    public static ServerPlayer player() {
        return Minecraft.m_91087_().player;
    }

    public static ServerLevel level() {
        return server().m_129783_();
    }

    public static String input(String line) {
        return Main.input(line);
    }

    public static void tick(int ticks) {
        // Each tick goes through server(), so ticking also starts the game if nothing else has.
        for (int i = 0; i < ticks; i++) server().m_5705_();
    }

    public static Path templatesFile() {
        return FMLPaths.CONFIGDIR.get().resolve("visual_mobs_edit/templates.json");
    }

    static void deleteTree(Path path) {
        if (!Files.exists(path)) return;
        try (Stream<Path> walk = Files.walk(path)) {
            // Reverse order puts each child path before its parent, so a directory is already
            // empty when its own delete is reached.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
