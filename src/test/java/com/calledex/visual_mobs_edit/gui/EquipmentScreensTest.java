/*
 * Walks the zombie editor's equipment screens: the head slot with its item, NBT, drop chance and
 * one enchantment range, then a random equipment entry with one weighted candidate. The test
 * finishes with the editor's Save and reads the slot values back from stored(). The nested screens
 * are left with Save or Back in the reverse of the order they were opened, so each inner save
 * reaches the outer screen before the template is stored.
 */
package com.calledex.visual_mobs_edit.gui;

import static com.calledex.visual_mobs_edit.gui.Gui.click;
import static com.calledex.visual_mobs_edit.gui.Gui.set;
import static com.calledex.visual_mobs_edit.gui.MobEditScreenTest.editZombie;
import static com.calledex.visual_mobs_edit.gui.MobEditScreenTest.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_mobs_edit.TestGame;
import com.calledex.visual_mobs_edit.template.MobTemplate;

import org.junit.jupiter.api.Test;

class EquipmentScreensTest {
    @Test
    void slotsTheirEnchantmentsAndRandomEquipmentAreStored() {
        TestGame.fresh();
        editZombie();
        click("Equip");
        click("📋");
        click("Diamond Helmet");
        assertTrue(click("Confirm").contains("\"minecraft:diamond_helmet\" (Head)"), "the picked item");
        set("NBT", "{Damage:3}");
        set("Drop", "0.5");
        click("Enchants (0)");
        click("Add");
        // A new enchantment row has no id and a level range of 1 to 1, which is why it is found by
        // " [1-1]".
        click(" [1-1]");
        set("Min Level", "2");
        set("Max Level", "3");
        click("📋");
        click("Sharpness");
        click("Confirm");
        assertTrue(click("Save").contains("\"minecraft:sharpness [2-3]\""));
        // The box [238,60 80x22] is where the head row's enchantment button is drawn, and it now
        // counts one enchantment.
        assertTrue(click("Back").contains("[238,60 80x22] \"Enchants (1)\""), "the head row counts its enchantment");

        click("Random Equipment");
        click("Add");
        click("Main Hand: 0 items");
        // One click on the slot button moves the entry from Main Hand to Off Hand, which is why it
        // is later shown and stored as the off hand.
        click("Main Hand");
        click("Add Candidate");
        // A new candidate has no item, weight 1.0 and 0 enchantments.
        click(" (w:1.0 enc:0)");
        set("Weight", "3");
        click("📋");
        click("Bow");
        click("Confirm");
        assertTrue(click("Save").contains("\"minecraft:bow (w:3.0 enc:0)\""));
        // The first Save stores the candidate, and the second stores the entry, whose row now
        // reads "Off Hand: 1 items".
        assertTrue(click("Save").contains("\"Off Hand: 1 items\""));
        click("Back");
        click("Save");

        // Index 0 of armorSlots holds what was set on the head row.
        MobTemplate.EquipmentConfig head = stored().armorSlots[0];
        assertEquals("minecraft:diamond_helmet", head.item);
        assertEquals("{Damage:3}", head.nbt);
        assertEquals(0.5f, head.dropChance);
        assertEquals("minecraft:sharpness", head.enchantments.get(0).id);
        assertEquals(2, head.enchantments.get(0).levelMin);
        assertEquals(3, head.enchantments.get(0).levelMax);
        MobTemplate.RandomEquipmentEntry random = stored().randomEquipment.get(0);
        assertEquals("offhand", random.slot);
        assertEquals("minecraft:bow", random.candidates.get(0).item);
        assertEquals(3.0f, random.candidates.get(0).weight);
    }
}
