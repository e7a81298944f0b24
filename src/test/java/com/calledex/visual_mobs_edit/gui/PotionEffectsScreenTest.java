/*
 * Exercises the Potions tab of the zombie editor. It adds fixed effects and weighted random
 * candidates through their edit dialogs and picks ids from the effect list. It also checks how
 * many delete buttons are drawn after scrolling a long list, and that rows still edit the right
 * effect after a delete. The results are read back from the saved template through
 * MobEditScreenTest.stored.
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

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PotionEffectsScreenTest {
    @BeforeEach
    void setUp() {
        // Each test starts on the Potions tab of a freshly opened zombie editor.
        TestGame.fresh();
        editZombie();
        click("Potions");
    }

    @Test
    void fixedAndRandomEffectsArePickedAndStored() {
        click("Potion Effects");
        click("Add");
        // A new effect shows with an empty id as " Lv.1 60s", and clicking that row opens its edit
        // dialog.
        click(" Lv.1 60s");
        set("Amplifier", "2");
        set("Duration (s)", "30");
        // The clipboard button opens the effect picker, and Confirm writes the picked id into the
        // Effect field.
        click("📋");
        click("Speed");
        assertTrue(click("Confirm").contains("\"minecraft:speed\" (Effect)"), "the picked effect");
        click("Particles");
        // Amplifier 2 is listed as Lv.3, so the label shows the amplifier plus one.
        assertTrue(click("Save").contains("\"minecraft:speed Lv.3 30s\""));
        click("Back");
        click("Random Potion Effects");
        click("Add");
        // A new random entry starts with no candidates, and clicking it opens its candidate list.
        click("Random: 0 effects");
        click("Add");
        // A new candidate starts with weight 1.0.
        click(" Lv.1 60s (w=1.0)");
        set("Weight", "2.5");
        click("📋");
        click("Poison");
        click("Confirm");
        assertTrue(click("Save").contains("\"minecraft:poison Lv.1 60s (w=2.5)\""));
        assertTrue(click("Back").contains("\"Random: 1 effects\""));
        click("Back");
        click("Save");

        MobTemplate.PotionEffectConfig fixed = stored().potionEffects.get(0);
        assertEquals("minecraft:speed", fixed.id);
        assertEquals(2, fixed.amplifier);
        assertEquals(30, fixed.duration);
        // One click on Particles left showParticles false.
        assertFalse(fixed.showParticles);
        MobTemplate.RandomPotionEntry.WeightedEffect candidate = stored().randomPotionEffects.get(0).candidates.get(0);
        assertEquals("minecraft:poison", candidate.id);
        assertEquals(2.5f, candidate.weight);
    }

    @Test
    void rowsScrolledOutOfTheListHideTheirButtonsAndRowsKeepOneLayout() {
        click("Potion Effects");
        // Twenty rows make the list longer than the view, so scrolling down leaves some rows out
        // of view.
        for (int i = 0; i < 20; i++) click("Add");
        String shown = TestGame.input("scroll 400 200 -10");
        // Only the 17 rows still in view draw a delete button, and the same 17 have a widget at x
        // 568, so every row uses one column layout.
        assertEquals(17, shown.split("✕").length - 1, shown);
        assertEquals(17, shown.split("\\[568,").length - 1, shown);
    }

    @Test
    void aDeleteRebuildsTheRowsSoEachEditsItsOwnEffect() {
        click("Potion Effects");
        for (String id : List.of("a:first", "b:second", "c:third")) {
            click("Add");
            click(" Lv.1 60s");
            set("Effect", id);
            click("Save");
        }
        // The first delete button removes a:first, and the remaining rows are rebuilt from the
        // top.
        String shown = click("✕");
        assertEquals(2, shown.split("✕").length - 1, shown);
        assertTrue(shown.contains("[372,44 194x21] \"b:second Lv.1 60s\"") && !shown.contains("a:first"), shown);
        // After the rebuild, the row at the top must open b:second, not the effect that used to be
        // first at that position.
        assertTrue(click("b:second Lv.1 60s").contains("\"b:second\" (Effect)"), "the first row edits the effect now first");
        click("Cancel");
        click("Back");
        click("Save");
        assertEquals(List.of("b:second", "c:third"), stored().potionEffects.stream().map(e -> e.id).toList());
    }
}
