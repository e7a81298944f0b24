/*
 * Sets the expert attribute screen and the disable-spawn-type screen as the current screen
 * directly, with no parent screen, and edits the template they are given. The expert screen
 * deletes an attribute from the template as soon as its button is pressed, but adds new attributes
 * only when the screen closes. The spawn type screen writes toggles into the template right away,
 * and Cancel restores the set the template had when the screen opened.
 */
package com.calledex.visual_mobs_edit.gui;

import static com.calledex.visual_mobs_edit.gui.Gui.click;
import static com.calledex.visual_mobs_edit.gui.Gui.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_mobs_edit.TestGame;
import com.calledex.visual_mobs_edit.template.MobTemplate;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Screens nothing in the mod opens: they are set as the current screen here. */
class UnlinkedScreensTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets an empty template.
     */
    private final MobTemplate template = new MobTemplate();

    @BeforeEach
    void setUp() {
        TestGame.fresh();
    }

    @Test
    void expertScreenDeletesAtOnceAndAddsOnClose() {
        // The LinkedHashMap keeps insertion order, so b:gone is listed second and the second "x"
        // button deletes it.
        template.expertAttributes = new LinkedHashMap<>(Map.of("a:kept", 1.0));
        template.expertAttributes.put("b:gone", 2.0);
        Minecraft.m_91087_().m_91152_(new ExpertScreen(null, template));
        assertTrue(Main.describe().contains("Text (15,52) \"b:gone = 2.0\""));
        String shown = click("x", 2);
        assertTrue(shown.contains("\"a:kept = 1.0\"") && !shown.contains("b:gone"), shown);
        // The deletion has already reached the template while the screen is still open.
        assertEquals(Map.of("a:kept", 1.0), template.expertAttributes);
        click("Add Attribute");
        set("Attribute ID", "minecraft:generic.knockback_resistance");
        set("Value", "3");
        // The row shows the whole attribute id that was typed.
        assertTrue(click("Confirm").contains("\"minecraft:generic.knockback_resistance = 3.0\""), "the whole id");
        click("Add Attribute");
        // Escape closes only the add dialog and returns to the expert screen.
        assertTrue(TestGame.input("key ESCAPE").startsWith("== Expert Mode"), "Escape leaves only the dialog");
        TestGame.input("key ESCAPE");
        assertNull(Minecraft.m_91087_().f_91080_);
        // The attribute added through the dialog reaches the template only now that the screen has
        // closed.
        assertEquals(Map.of("a:kept", 1.0, "minecraft:generic.knockback_resistance", 3.0), template.expertAttributes);
    }

    @Test
    void disableSpawnTypeScreenTogglesNamesAndCancelPutsThemBack() {
        template.disabledSpawnTypes.add("SPAWNER");
        Minecraft.m_91087_().m_91152_(new DisableSpawnTypeScreen(null, template));
        click("Natural");
        click("Spawner");
        // Toggles change the template at once: Natural is added and Spawner is removed.
        assertEquals(Set.of("NATURAL"), template.disabledSpawnTypes);
        click("Cancel");
        // Cancel puts back the set the screen started from.
        assertEquals(Set.of("SPAWNER"), template.disabledSpawnTypes);

        Minecraft.m_91087_().m_91152_(new DisableSpawnTypeScreen(null, template));
        // The new screen reads the current set, so Spawner is already checked.
        assertTrue(click("Breeding").contains("[x] Spawner"));
        click("Save");
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(Set.of("SPAWNER", "BREEDING"), template.disabledSpawnTypes);
    }
}
