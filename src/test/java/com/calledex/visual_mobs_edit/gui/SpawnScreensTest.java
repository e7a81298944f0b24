/*
 * Covers the Spawn tab of the zombie editor and the screens it leads to: spawn conditions, the id
 * pickers, spawn registrations and advanced rules. Each test edits values, saves through the
 * editor and checks the stored template. One test removes the singleplayer server so that the
 * pickers must get their ids through RegistryDataCache, and it restores the server and empties the
 * cache in a finally block, so later tests keep their normal setup.
 */
package com.calledex.visual_mobs_edit.gui;

import static com.calledex.visual_mobs_edit.gui.Gui.append;
import static com.calledex.visual_mobs_edit.gui.Gui.click;
import static com.calledex.visual_mobs_edit.gui.Gui.set;
import static com.calledex.visual_mobs_edit.gui.MobEditScreenTest.editZombie;
import static com.calledex.visual_mobs_edit.gui.MobEditScreenTest.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_mobs_edit.TestGame;
import com.calledex.visual_mobs_edit.network.RegistryDataCache;
import com.calledex.visual_mobs_edit.template.MobTemplate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpawnScreensTest {
    @BeforeEach
    void setUp() {
        // Each test starts on the Spawn tab of a freshly opened zombie editor.
        TestGame.fresh();
        editZombie();
        click("Spawn");
    }

    @Test
    void conditionsChoicesBoxesAndSpawnerNumbersAreStored() {
        // While spawn conditions are off, the fields are greyed out and typing into them changes
        // nothing.
        assertTrue(append("Min Light", "5").contains("\"0\" (Min Light) (not editable) (inactive)"), "greyed while off");
        assertFalse(click("Spawn conditions on").contains("(not editable)"));
        set("Min Light", "5");
        set("Max Height", "100");
        set("Min Time", "1000");
        set("Max Day", "9");
        // Going by the stored values, the first two clicks move the weather button from Any
        // through Clear to rain, and the last click moves the difficulty button from Any to
        // peaceful.
        click("Any");
        click("Clear");
        click("Any");
        click("Sees the sky");
        click("In lava");
        // inAir is false after this one click, so In air starts checked.
        click("In air");
        click("Spawn with /summon");
        set("Spawn NBT", "{CanPickUpLoot:1b}");
        click("📋");
        click("[ ] Plains");
        // The biome picker writes the checked id into the Biomes field on Confirm.
        assertTrue(click("Confirm").contains("\"minecraft:plains\" (Biomes)"));
        set("Chance/s", "0.5");
        set("Attempts", "4");
        set("Min Dist", "10");
        set("Max Dist", "50");
        set("Max Global", "3");
        click("Save");

        MobTemplate t = stored();
        MobTemplate.SpawnConditions c = t.spawnConditions;
        assertTrue(c.enabled);
        assertEquals(List.of(5, 100, 1000, 9), List.of(c.minLight, c.maxHeight, c.minTime, c.maxDayCount));
        assertEquals("rain", c.weather);
        assertEquals("peaceful", c.difficulty);
        assertEquals(true, c.canSeeSky);
        assertTrue(c.inLava && !c.inAir && !c.inWater && t.useSummon);
        assertEquals(List.of("minecraft:plains"), c.biomes);
        assertEquals(0.5f, t.persecond);
        assertEquals(List.of(4, 10, 50, 3), List.of(t.attempts, t.minDist, t.maxDist, t.maxGlobal));
        assertEquals("{CanPickUpLoot:1b}", c.onSpawnNbt);

        TestGame.input("/vme gui");
        click("* Zombie");
        click("Edit");
        String shown = click("Spawn");
        // Reopening must show the stored template rather than the tab's default values.
        assertTrue(shown.contains("[x] Sees the sky") && shown.contains("\"{CanPickUpLoot:1b}\" (Spawn NBT)"), "the tab starts from the stored template: " + shown);
    }

    @Test
    void theBiomePickerKeepsChosenIdsThroughSearchAndReturnsThemAll() {
        click("Spawn conditions on");
        set("Biomes", "minecraft:desert, test:own");
        assertTrue(click("📋").contains("\"[✔] Desert\""));
        set("Search", "pla");
        click("[ ] Plains");
        set("Search", "");
        click("[✔] Desert");
        String shown = click("Confirm");
        // Either order is accepted because the set of ids comes back in no fixed order.
        assertTrue(shown.contains("\"test:own,minecraft:plains\" (Biomes)") || shown.contains("\"minecraft:plains,test:own\" (Biomes)"), shown);
        click("Apply");
        assertEquals(Set.of("test:own", "minecraft:plains"), new HashSet<>(stored().spawnConditions.biomes));
    }

    @Test
    void aClientWithoutTheServerAsksItForTheIdsOnceAndKeepsThem() {
        // With no singleplayer server, the client must ask the server for biome ids and keep the
        // answer in RegistryDataCache.
        Minecraft.m_91087_().singleplayerServer = null;
        RegistryDataCache.clear();
        try {
            assertTrue(click("📋").contains("\"[ ] Plains\""), "ids sent by the server");
            assertTrue(RegistryDataCache.get("biome").contains(new ResourceLocation("minecraft:plains")));
            click("Cancel");
            assertTrue(click("📋").contains("\"[ ] Plains\""), "shown again from the cache");
            click("Cancel");

            // A cached entry is used as it is, so the picker shows only test:cached and sends no
            // new request.
            RegistryDataCache.put("biome", List.of(new ResourceLocation("test:cached")));
            String shown = click("📋");
            assertTrue(shown.contains("\"[ ] test:cached\"") && !shown.contains("Plains"), "no new request while ids are cached");
        } finally {
            // Restores the server and empties the cache even if an assertion fails, so the tests
            // that follow are unaffected.
            Minecraft.m_91087_().singleplayerServer = TestGame.server();
            RegistryDataCache.clear();
        }
    }

    @Test
    void aRegistrationGetsItsBiomeDimensionCategoryAndNumbers() {
        click("Spawn Registrations (0)");
        click("Add");
        click("📋");
        // A new registration starts with plains checked. Unchecking it and checking desert leaves
        // only desert.
        click("[✔] Plains");
        click("[ ] Desert");
        assertTrue(click("Confirm").contains("\"minecraft:desert\" (Biome)"));
        set("Weight", "7");
        set("Min", "2");
        set("Max", "4");
        // One click on the category button moves it from Creature to Ambient.
        click("Creature");
        // The second clipboard button on this dialog is the dimension picker.
        click("📋", 2);
        click("minecraft:the_nether");
        String shown = click("Confirm");
        assertTrue(shown.contains("\"minecraft:the_nether\" (Dimension)") && shown.contains("\"minecraft:desert\" (Biome)")
            && shown.contains("\"7\" (Weight)") && shown.contains("\"4\" (Max)") && shown.contains("\"Ambient\""), "a picker trip keeps every field: " + shown);
        click("Save");
        // A saved registration is listed as biome, weight, min-max and category, and clicking that
        // label opens it again.
        shown = click("minecraft:desert w=7 2-4 ambient");
        assertTrue(shown.contains("\"minecraft:the_nether\" (Dimension)") && shown.contains("\"2\" (Min)"), "the stored registration: " + shown);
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
        // A new rule is listed with type dimension, an empty value and radius 10.
        click("dimension:  r=10");
        set("Radius", "20");
        click("📋");
        click("minecraft:the_nether");
        click("Confirm");
        assertTrue(click("Save").contains("\"dimension: minecraft:the_nether r=20\""));
        click("Add");
        click("dimension:  r=10");
        // Each click on the type button moves it on one step: Dimension to Structure, Structure to
        // Position, and Position to the block type stored last.
        click("Dimension");
        click("📋");
        click("minecraft:village_plains");
        click("Confirm");
        click("Save");
        click("Add");
        click("dimension:  r=10");
        click("Dimension");
        // The position type offers no clipboard picker.
        assertFalse(click("Structure").contains("📋"), "a position has no list to pick from");
        click("Position");
        click("📋");
        click("minecraft:stone");
        click("Confirm");
        click("Save");
        assertTrue(click("Back").contains("\"Advanced Rules (3)\""));
        click("Save");

        List<MobTemplate.AdvancedSpawnRule> rules = stored().advancedSpawnRules;
        // The three rules are stored in the order they were added.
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
        // Cancelling the picker leaves the typed value untouched.
        assertTrue(click("Cancel").contains("\"my:place\" (Value)"));
        click("📋");
        click("minecraft:overworld");
        assertTrue(click("Confirm").contains("\"minecraft:overworld\" (Value)"));
        // Cancelling the rule dialog discards the picked value, because only Save writes the
        // dialog into the rule.
        assertTrue(click("Cancel").contains("\"dimension:  r=10\""), "a pick reaches the rule only on Save");
    }
}
