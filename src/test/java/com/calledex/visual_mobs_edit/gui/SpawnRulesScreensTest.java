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

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpawnRulesScreensTest {
    @BeforeEach
    void setUp() {
        TestGame.fresh();
        editZombie();
        click("Spawn");
    }

    @Test
    void aRegistrationGetsItsBiomeDimensionCategoryAndNumbers() {
        click("Spawn Registrations (0)");
        click("Add");
        click("📋");
        click("[✔] Plains");
        click("[ ] Desert");
        assertTrue(click("Confirm").contains("\"minecraft:desert\" (Biome)"));
        set("Weight", "7");
        set("Min", "2");
        set("Max", "4");
        click("Creature");
        click("Save");
        click("minecraft:desert w=7 2-4 ambient");
        click("📋", 2);
        click("minecraft:the_nether");
        String shown = click("Confirm");
        assertTrue(shown.contains("\"minecraft:the_nether\" (Dimension)") && shown.contains("\"minecraft:desert\" (Biome)"), shown);
        click("Save");
        assertTrue(click("Back").contains("\"Spawn Registrations (1)\""));
        click("Save");

        MobTemplate.SpawnRegistration r = stored().customSpawnRegistrations.get(0);
        assertEquals(List.of("minecraft:desert", "minecraft:the_nether", "ambient"), List.of(r.biomeId, r.dimension, r.category));
        assertEquals(List.of(7, 2, 4), List.of(r.weight, r.minCount, r.maxCount));
    }

    @Test
    void rulesGetTheirTypeValueAndRadius() {
        click("Advanced Rules (0)");
        click("Add");
        click("dimension:  r=10");
        click("📋");
        click("minecraft:the_nether");
        click("Confirm");
        set("Radius", "20");
        assertTrue(click("Save").contains("\"dimension: minecraft:the_nether r=20\""));
        click("Add");
        click("dimension:  r=10");
        click("Dimension");
        click("📋");
        click("minecraft:village_plains");
        click("Confirm");
        click("Save");
        click("Add");
        click("dimension:  r=10");
        click("Dimension");
        assertFalse(click("Structure").contains("📋"), "a position has no list to pick from");
        click("Position");
        click("📋");
        click("minecraft:stone");
        click("Confirm");
        click("Save");
        assertTrue(click("Back").contains("\"Advanced Rules (3)\""));
        click("Save");

        List<MobTemplate.AdvancedSpawnRule> rules = stored().advancedSpawnRules;
        assertEquals(List.of("dimension", "structure", "block"), rules.stream().map(r -> r.type).toList());
        assertEquals(List.of("minecraft:the_nether", "minecraft:village_plains", "minecraft:stone"), rules.stream().map(r -> r.value).toList());
        assertEquals(20, rules.get(0).radius);
    }

    @Test
    void theValueFieldKeepsTypedTextThroughACancelledPickAndTakesAPickedOne() {
        click("Advanced Rules (0)");
        click("Add");
        click("dimension:  r=10");
        set("Value", "my:place");
        click("📋");
        assertTrue(click("Cancel").contains("\"my:place\" (Value)"));
        click("📋");
        click("minecraft:overworld");
        assertTrue(click("Confirm").contains("\"minecraft:overworld\" (Value)"));
        assertTrue(click("Cancel").contains("\"dimension:  r=10\""), "a pick reaches the rule only on Save");
    }
}
