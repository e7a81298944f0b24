/*
 * Runs /vme through the launcher's input as the test player, and directly through the server's
 * dispatcher with a console source or a second player. It checks the gui, reload and apply
 * subcommands, and that the permission level from the server config gates the command. Each test
 * starts from TestGame.fresh(). After each test the server config file is deleted and the configs
 * are loaded again, so a permission level written by one test never carries into the next.
 */
package com.calledex.visual_mobs_edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_mobs_edit.gui.MobSelectionScreen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VmeCommandTest {
    /**
     * This is the world's serverconfig folder, where the mod's server config is read from when
     * configs are loaded.
     */
    private static final Path SERVER_CONFIG = FMLPaths.GAMEDIR.get().resolve("saves/world/serverconfig");
    private MinecraftServer server;

    @BeforeEach
    void setUp() {
        server = TestGame.fresh();
    }

    @AfterEach
    void defaultConfig() throws IOException {
        // Deleting the file and loading again puts the permission level back to its default before
        // the next test runs.
        Files.deleteIfExists(SERVER_CONFIG.resolve("visual_mobs_edit-server.toml"));
        ModLoadingContext.get().loadConfigs(ModConfig.Type.SERVER, SERVER_CONFIG);
    }

    static void writeTemplates(String json) throws IOException {
        // The parent folder is created first because fresh() only deletes the file, and after the
        // first start the game directory has been wiped.
        Files.createDirectories(TestGame.templatesFile().getParent());
        Files.writeString(TestGame.templatesFile(), json);
    }

    @Test
    void guiOpensTheSelectionScreenForAPlayerAndFailsForTheConsole() {
        // The text returned by the input is the printed screen, so the list rows can be checked by
        // their quoted labels.
        String shown = TestGame.input("/vme gui");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof MobSelectionScreen);
        assertTrue(shown.contains("\"Zombie\""), shown);

        List<String> console = new ArrayList<>();
        // The source has permission 4 and no entity, so it acts as the console. The dispatcher
        // returns 0 and the command sends exactly one message to it.
        CommandSourceStack source = new CommandSourceStack(m -> console.add(m.getString()), Vec3.f_82478_, server.m_129783_(), 4, null, false);
        assertEquals(0, server.m_129892_().m_230957_(source, "vme gui"));
        assertEquals(List.of("Only a player can open the editor"), console);
    }

    @Test
    void reloadReadsTheFileAgain() throws IOException {
        // The first template is disabled and the second enabled. After reload, the zombie row
        // reads "* Zombie (#2)".
        writeTemplates("{\"minecraft:zombie\": [{\"enabled\": false}, {\"enabled\": true}]}");
        TestGame.input("/vme reload");
        assertEquals(List.of("Templates reloaded"), TestGame.player().messages);
        assertTrue(TestGame.input("/vme gui").contains("\"* Zombie (#2)\""));

        // Now the only template is disabled. The row goes back to plain "Zombie" with no star,
        // which shows that reload replaced the earlier templates and did not add to them.
        writeTemplates("{\"minecraft:zombie\": [{\"enabled\": false}]}");
        TestGame.input("/vme reload");
        String shown = TestGame.input("/vme gui");
        assertTrue(shown.contains("\"Zombie\""), shown);
        assertFalse(shown.contains("* Zombie"), shown);
    }

    @Test
    void applySetsEnabledTemplatesOnLoadedMobs() throws IOException {
        Mob zombie = EntityType.ZOMBIE.m_20615_(server.m_129783_());
        server.m_129783_().m_7967_(zombie);
        Mob cow = EntityType.COW.m_20615_(server.m_129783_());
        server.m_129783_().m_7967_(cow);
        writeTemplates("{\"minecraft:zombie\": [{\"attributes\": {\"minecraft:generic.max_health\": 40.0}}],"
            + " \"minecraft:cow\": [{\"enabled\": false, \"attributes\": {\"minecraft:generic.max_health\": 40.0}}]}");
        // Reload alone leaves the zombie's value at 20, so templates only reach mobs that already
        // exist through apply.
        TestGame.input("/vme reload");
        assertEquals(20.0f, zombie.m_21233_());

        TestGame.input("/vme apply");
        // Both readings become 40. The cow keeps 10 because its template is disabled.
        assertEquals(40.0f, zombie.m_21233_());
        assertEquals(40.0f, zombie.m_21223_());
        assertEquals(10.0f, cow.m_21233_());
    }

    @Test
    void theConfiguredPermissionLevelGatesTheCommand() throws IOException {
        // With the default config this guest can run reload. After the config asks for level 4,
        // the dispatcher returns 0 for the same guest.
        ServerPlayer guest = new ServerPlayer(server.m_129783_(), "Guest", 2);
        server.m_129892_().m_230957_(guest.m_20203_(), "vme reload");
        assertEquals(List.of("Templates reloaded"), guest.messages);

        Files.createDirectories(SERVER_CONFIG);
        Files.writeString(SERVER_CONFIG.resolve("visual_mobs_edit-server.toml"), "permission_level = 4\n");
        ModLoadingContext.get().loadConfigs(ModConfig.Type.SERVER, SERVER_CONFIG);
        assertEquals(0, server.m_129892_().m_230957_(guest.m_20203_(), "vme reload"));
        // Index 1 is used because index 0 holds the "Templates reloaded" message from the first
        // attempt.
        assertTrue(guest.messages.get(1).startsWith("Unknown or incomplete command"), guest.messages.toString());
        // The test player still gets 1 under the stricter level.
        assertEquals(1, server.m_129892_().m_230957_(TestGame.player().m_20203_(), "vme reload"));
    }
}
