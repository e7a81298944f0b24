/*
 * Drives the expert attribute and random attribute list screens of the zombie editor by clicking
 * and typing through Gui. It then checks both the printed rows and, after the editor's Save, what
 * stored() holds. Each test adds entries, picks an id from the list opened by 📋, renames an entry
 * by editing it, and removes entries. The editor button's count is also checked against how many
 * entries are left.
 */
package com.calledex.visual_mobs_edit.gui;

import static com.calledex.visual_mobs_edit.gui.Gui.click;
import static com.calledex.visual_mobs_edit.gui.Gui.set;
import static com.calledex.visual_mobs_edit.gui.MobEditScreenTest.editZombie;
import static com.calledex.visual_mobs_edit.gui.MobEditScreenTest.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_mobs_edit.TestGame;
import com.calledex.visual_mobs_edit.template.MobTemplate;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AttributeScreensTest {
    /**
     * Every test starts in the zombie editor of a fresh game.
     */
    @BeforeEach
    void setUp() {
        TestGame.fresh();
        editZombie();
    }

    /** Adds an entry on the list screen by typing its id and value fields. */
    static String add(String id, String... fields) {
        click("Add");
        set("Attribute ID", id);
        // fields holds pairs of box name and text, for example "Min", "2". Boxes that are not
        // named keep their default text.
        for (int i = 0; i < fields.length; i += 2) set(fields[i], fields[i + 1]);
        return click("Save");
    }

    @Test
    void expertAttributesArePickedEditedRenamedAndRemoved() {
        click("Expert Attributes (0)");
        click("Add");
        set("Value", "2");
        click("📋");
        click("Luck");
        // Confirming the pick fills the Attribute ID box with the chosen id.
        assertTrue(click("Confirm").contains("\"minecraft:generic.luck\" (Attribute ID)"), "the picked id");
        assertTrue(click("Save").contains("\"minecraft:generic.luck = 2.0\""));
        click("minecraft:generic.luck = 2.0");
        set("Attribute ID", "minecraft:generic.armor");
        set("Value", "3");
        // Saving an edited entry under a new id replaces the old row, so the luck entry is gone.
        String shown = click("Save");
        assertTrue(shown.contains("\"minecraft:generic.armor = 3.0\"") && !shown.contains("luck"), shown);
        add("a:one", "Value", "1");
        add("b:two", "Value", "2");
        click("a:one = 1.0");
        click("Remove");
        // After Remove and ✕, only b:two is left, and the Back button's count reads 1.
        shown = click("✕");
        assertFalse(shown.contains("minecraft:generic.armor") || shown.contains("a:one"), shown);
        assertTrue(click("Back").contains("\"Expert Attributes (1)\""), "the editor counts what is left");

        click("Save");
        // Only b:two with value 2.0 reaches the template, which shows the list screen's changes
        // are kept through the editor's Save.
        assertEquals(Map.of("b:two", 2.0), stored().expertAttributes);
    }

    @Test
    void randomAttributesArePickedEditedRenamedAndRemoved() {
        assertTrue(click("Random Attributes (0)").contains("\"No random attributes yet\""), "the empty-list hint");
        click("Add");
        set("Min", "1");
        set("Max", "4");
        click("📋");
        click("Luck");
        click("Confirm");
        String shown = click("Save");
        assertTrue(shown.contains("\"minecraft:generic.luck [1.0 - 4.0]\"") && !shown.contains("No random"), shown);
        click("minecraft:generic.luck [1.0 - 4.0]");
        set("Attribute ID", "minecraft:generic.armor");
        set("Max", "5");
        shown = click("Save");
        assertTrue(shown.contains("\"minecraft:generic.armor [1.0 - 5.0]\"") && !shown.contains("luck"), shown);
        // With no fields typed, a:one keeps the default Min and Max.
        add("a:one");
        click("minecraft:generic.armor [1.0 - 5.0]");
        click("Remove");
        add("b:two", "Min", "2");
        shown = click("✕");
        // b:two shows [2.0 - 1.0]. Max keeps its default of 1.0 and is not raised to match Min 2,
        // and the stored range keeps min 2.0 above max 1.0.
        assertTrue(shown.contains("\"b:two [2.0 - 1.0]\"") && !shown.contains("a:one"), shown);
        assertTrue(click("Back").contains("\"Random Attributes (1)\""), "the editor counts what is left");

        click("Save");
        MobTemplate.DoubleRange range = stored().randomAttributes.get("b:two");
        assertEquals(1, stored().randomAttributes.size());
        assertEquals(2.0, range.min);
        assertEquals(1.0, range.max);
    }
}
