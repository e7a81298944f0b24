/*
 * Drives the mob editor through the text-based test client, the way a player would: open it from
 * the selection screen or directly at a template index, type and click through its tabs, then
 * press Apply or Save. Each check reads the stored template back from TemplateManager, or looks at
 * the screen text that every click or input returns. The static helpers editZombie and stored are
 * shared with the potion and spawn screen tests, which build on the same zombie template at index
 * 0.
 */
package com.calledex.visual_mobs_edit.gui;

import static com.calledex.visual_mobs_edit.gui.Gui.append;
import static com.calledex.visual_mobs_edit.gui.Gui.click;
import static com.calledex.visual_mobs_edit.gui.Gui.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_mobs_edit.TestGame;
import com.calledex.visual_mobs_edit.template.MobTemplate;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MobEditScreenTest {
    /**
     * Key of the mob whose templates every test in this file and its sibling tests edits and
     * reads.
     */
    static final ResourceLocation ZOMBIE = new ResourceLocation("minecraft:zombie");

    @BeforeEach
    void setUp() {
        // Gives each test its own game and template store, so templates saved by one test never
        // reach the next.
        TestGame.fresh();
    }

    /** Opens the editor on the zombie as a player does. */
    static String editZombie() {
        // The chat command opens the selection screen, the zombie row is picked, and Edit opens
        // the editor; the text returned is the editor as first drawn.
        TestGame.input("/vme gui");
        click("Zombie");
        return click("Edit");
    }

    /**
     * Only meaningful after Apply or Save has stored a zombie template at index 0.
     */
    static MobTemplate stored() {
        return TemplateManager.getTemplates(ZOMBIE).get(0);
    }

    @Test
    void everyTabWritesTheTemplateAndSaveStoresIt() {
        editZombie();
        set("Max Health", "30");
        click("Combat");
        set("Attack Damage", "4.5");
        click("Absolute");
        click("Cap Value");
        // Two backspaces empty the cap box, which starts at "0.0". The box refills when emptied,
        // so the typed 6 lands after a leftover 0: the field reads "06" and is stored as 6.0.
        TestGame.input("key BACKSPACE");
        TestGame.input("key BACKSPACE");
        assertTrue(TestGame.input("type 6").contains("\"06\" (Cap Value)"), "the cap box refills when emptied, so 0.0 is cut to 0 and 6 typed after it");
        click("AI");
        click("Picks up items");
        click("Resist");
        click("Glowing");
        set("Jump Strength", "1.5");
        String shown = set("Scale", "2");
        // Changing the scale redraws the entity preview, and its position, size, yaw and pitch are
        // checked here.
        assertTrue(shown.contains("Entity entity.minecraft.zombie at (840,105) size 60.0 yaw -0.0 pitch 10.0"), shown);
        // Dragging from (820,100) by 40 across and -20 down turns yaw from -0.0 to 20.0 and pitch
        // from 10.0 to 0.0, while the size stays 60.0.
        shown = TestGame.input("drag 820 100 40 -20");
        assertTrue(shown.contains("size 60.0 yaw 20.0 pitch 0.0"), shown);
        assertTrue(click("Spawn").contains("\"Min Light\""), "spawn fields");
        assertTrue(click("Equip").contains("\"Head\""), "slot fields");
        assertTrue(click("Potions").contains("\"Potion Effects\""), "potion lists");
        click("Only tagged mobs");
        set("Filter Tag", "boss");

        // Apply stores the template without leaving the editor, so max health can already be read
        // back while the screen is still MobEditScreen.
        click("Apply");
        assertInstanceOf(MobEditScreen.class, Minecraft.m_91087_().f_91080_);
        assertEquals(30.0, stored().attributes.get("minecraft:generic.max_health"));
        // Save stores every tab and closes the screen, so no screen is left open.
        click("Save");
        assertNull(Minecraft.m_91087_().f_91080_);
        MobTemplate t = stored();
        assertEquals(4.5, t.attributes.get("minecraft:generic.attack_damage"));
        assertEquals("max_health", t.damageCapMode);
        assertEquals(6.0, t.damageCapValue);
        assertEquals(true, t.aiToggles.get("pickup_items"));
        assertEquals(true, t.resistances.get("glowing"));
        assertEquals(1.5, t.jumpStrength);
        assertEquals(2.0, t.scale);
        assertTrue(t.filter.enabled);
        assertEquals("boss", t.filter.tag);

        TestGame.input("/vme gui");
        // The zombie row now starts with "* " because a template is stored for it. The editor must
        // reopen with the saved values.
        click("* Zombie");
        assertTrue(click("Edit").contains("\"30.0\" (Max Health)"));
        shown = click("Resist");
        assertTrue(shown.contains("[x] Glowing") && shown.contains("\"2.0\" (Scale)") && shown.contains("\"boss\" (Filter Tag)"), shown);
        // Back returns to the selection screen instead of closing.
        click("Back");
        assertInstanceOf(MobSelectionScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void theSelectedTemplateIsEditedAndSavedAtItsIndex() {
        MobTemplate second = new MobTemplate();
        second.attributes.put("minecraft:generic.max_health", 30.0);
        // Index 0 gets an empty template and index 1 gets one with max health 30. Opening at index
        // 1 must edit and save only the second template, so index 0 still has no max health
        // afterward.
        TemplateManager.updateTemplate(ZOMBIE, 0, new MobTemplate());
        TemplateManager.updateTemplate(ZOMBIE, 1, second);
        MobEditScreen.open(ZOMBIE, TemplateManager.getTemplates(ZOMBIE), 1);
        assertTrue(set("Max Health", "45").contains("\"45\" (Max Health)"));
        click("Save");
        assertNull(stored().attributes.get("minecraft:generic.max_health"));
        assertEquals(45.0, TemplateManager.getTemplates(ZOMBIE).get(1).attributes.get("minecraft:generic.max_health"));
    }

    @Test
    void numbersAreClampedAndTextThatIsNoNumberIsIgnored() {
        // Each value below lies outside its allowed range or is not a number. The assertions after
        // Apply show where each one ends up.
        editZombie();
        set("Max Health", "0");
        set("Armor", "-2");
        set("Speed (x)", "0.01");
        // Appending "x" makes the text no number, so follow range keeps its default of 35.0.
        append("Follow Range", "x");
        click("Combat");
        set("Attack Speed", "0.1");
        // A lone "-" is put back to "0.0" while still typing, not only on Apply.
        assertTrue(set("Cap Value", "-").contains("\"0.0\" (Cap Value)"), "bad cap text is put back at once");
        click("Resist");
        set("Scale", "0.1");
        set("Jump Strength", "-1");
        click("Spawn");
        // Spawn fields are inactive until the conditions are switched on, so they must be switched
        // on before they are edited.
        click("Spawn conditions on");
        set("Max Light", "20");
        set("Min Height", "-3000");
        // Appending ".5" makes the field unparsable, so max time stays at 24000.
        append("Max Time", ".5");
        set("Chance/s", "3");
        set("Attempts", "0");
        set("Max Dist", "5000");
        set("Max Global", "-7");
        click("Apply");

        MobTemplate t = stored();
        // Clamped results: health 0 becomes 1.0, armor -2 becomes 0.0, speed 0.01 becomes 0.1,
        // attack speed 0.1 becomes 0.5, scale 0.1 becomes 0.25, jump -1 becomes 0.0, light 20
        // becomes 15, height -3000 becomes -2032, chance 3 becomes 1.0, attempts 0 becomes 1,
        // distance 5000 becomes 1000, and global -7 becomes -1.
        assertEquals(1.0, t.attributes.get("minecraft:generic.max_health"));
        assertEquals(0.0, t.attributes.get("minecraft:generic.armor"));
        assertEquals(0.1, t.attributes.get("minecraft:generic.movement_speed"));
        assertEquals(35.0, t.attributes.get("minecraft:generic.follow_range"));
        assertEquals(0.5, t.attributes.get("minecraft:generic.attack_speed"));
        assertEquals(0.0, t.damageCapValue);
        assertEquals(0.25, t.scale);
        assertEquals(0.0, t.jumpStrength);
        assertEquals(15, t.spawnConditions.maxLight);
        assertEquals(-2032, t.spawnConditions.minHeight);
        assertEquals(24000, t.spawnConditions.maxTime);
        assertEquals(1.0f, t.persecond);
        assertEquals(1, t.attempts);
        assertEquals(1000, t.maxDist);
        assertEquals(-1, t.maxGlobal);
    }
}
