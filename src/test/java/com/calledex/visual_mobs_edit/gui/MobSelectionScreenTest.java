/*
 * Checks the mob selection screen: the mod and type filters, the search box, how the mod list
 * scrolls, and opening a mob's editor with its stored or default template. The filter and search
 * state stays in place after the screen closes. For that reason allFilters reopens the screen
 * after each test and resets all three, so the next test starts unfiltered.
 */
package com.calledex.visual_mobs_edit.gui;

import static com.calledex.visual_mobs_edit.gui.Gui.click;
import static com.calledex.visual_mobs_edit.gui.Gui.set;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_mobs_edit.TestGame;
import com.calledex.visual_mobs_edit.template.TemplateListData;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MobSelectionScreenTest {
    @BeforeEach
    void setUp() {
        // Gives each test its own game state.
        TestGame.fresh();
    }

    /** The filters and search outlive the screen, so they are put back for the other tests. */
    @AfterEach
    void allFilters() {
        // Reopening is needed because the filters can only be reset through the screen's own
        // buttons and search box.
        TestGame.input("/vme gui");
        click("Mod");
        click("All Mods");
        click("Type");
        click("All");
        set("Search", "");
    }

    @Test
    void filtersAndSearchFindAMobAndEditOpensItsTemplate() throws IOException {
        Files.createDirectories(TestGame.templatesFile().getParent());
        // Writes a templates file and reloads it with the command, so the zombie starts with a
        // stored max health of 40.0 that the end of the test expects.
        Files.writeString(TestGame.templatesFile(), "{\"minecraft:zombie\": [{\"attributes\": {\"minecraft:generic.max_health\": 40.0}}]}");
        TestGame.input("/vme reload");
        TestGame.input("/vme gui");
        click("Type");
        TestGame.input("scroll 50 50 -3");
        String shown = click("Friendly");
        // With the Friendly type, Cow and Bat are listed but Zombie is not.
        assertTrue(shown.contains("\"Cow\"") && shown.contains("\"Bat\"") && !shown.contains("Zombie"), shown);
        click("Mod");
        // While the mod list is open, the search box filters mods. "MINE" still matches minecraft,
        // so the match ignores case, and All Mods is hidden.
        shown = set("Search", "MINE");
        assertFalse(shown.contains("All Mods"), shown);
        click("minecraft");
        // With the mod list closed, the search box filters mobs again. "E" within Friendly
        // minecraft mobs keeps Horse and drops Cow.
        shown = set("Search", "E");
        assertTrue(shown.contains("\"Horse\"") && !shown.contains("Cow"), shown);

        TestGame.input("key ESCAPE");
        // After Escape and reopening, the search text and filters are still applied.
        shown = TestGame.input("/vme gui");
        assertTrue(shown.contains("\"E\" (Search)") && shown.contains("\"Horse\"") && !shown.contains("Skeleton"), shown);
        click("Horse");
        // The horse has no stored template, so the editor shows its default max health of 53.0.
        assertTrue(click("Edit").contains("\"53.0\" (Max Health)"), "the horse's default template");

        click("Back");
        click("Type");
        click("All");
        set("Search", "zom");
        click("* Zombie");
        shown = click("Edit");
        assertInstanceOf(MobEditScreen.class, Minecraft.m_91087_().f_91080_);
        assertTrue(shown.contains("\"40.0\" (Max Health)"), shown);
    }

    @Test
    void theModListScrollsAndItsSearchStartsFromTheTop() {
        List<TemplateListData.MobEntry> mobs = new ArrayList<>();
        // Thirty mods with one mob each, so the mod list, with All Mods on top, needs scrolling.
        for (int i = 1; i <= 30; i++) mobs.add(new TemplateListData.MobEntry(new ResourceLocation("mod" + i, "beast"), "Beast " + i, "mod" + i, "hostile", false, 0));
        MobSelectionScreen.open(new TemplateListData(mobs));
        String shown = click("Mod");
        // Rows sit 22 apart starting at y 30. That makes y 492 the 22nd row, and a row at y 514
        // would be a 23rd that does not fit.
        assertTrue(shown.contains("[10,492 150x20] \"mod") && !shown.contains("[10,514"), "22 rows fit: " + shown);
        shown = TestGame.input("scroll 50 100 -20");
        assertFalse(shown.contains("All Mods"), shown);
        // Scrolling far past the end stops with the last row at y 508, and All Mods has scrolled
        // out of view.
        assertTrue(shown.contains("[10,46 150x20]") && shown.contains("[10,508 150x20]"), "scrolled to the end and no further: " + shown);
        // A new search resets the scroll to the top: mod1 sits at y 30, and mod15 matches as well
        // because the search matches any text containing "mod1".
        shown = set("Search", "mod1");
        assertTrue(shown.contains("[10,30 150x20] \"mod1") && shown.contains("\"mod15\""), shown);
        shown = click("mod15");
        // Picking a mod limits the mob list to that mod.
        assertTrue(shown.contains("Beast 15") && !shown.contains("Beast 14"), shown);
    }
}
