package com.calledex.visual_mobs_edit;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The sun-burn override of MobSunBurnMixin, seen in the undead's daylight burn. */
class MobSunBurnTest {
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        TestGame.fresh();
        level = TestGame.level();
    }

    /** Zombies without the key, with it false and with it true; gives whether each was on fire after some tick. */
    private boolean[] burnedWithin(int ticks) {
        Mob[] zombies = new Mob[3];
        for (int i = 0; i < 3; i++) {
            zombies[i] = EntityType.ZOMBIE.m_20615_(level);
            zombies[i].m_6034_(4.5 * i, 64, 5.5);
            if (i > 0) zombies[i].getPersistentData().m_128379_("vme_burnInSun", i == 2);
            level.m_7967_(zombies[i]);
        }
        boolean[] burned = new boolean[3];
        for (int t = 0; t < ticks; t++) {
            TestGame.tick(1);
            for (int i = 0; i < 3; i++) burned[i] |= zombies[i].m_6060_();
        }
        return burned;
    }

    @Test
    void inDaylightAZombieBurnsByTheVanillaCheckUnlessBurnInSunIsFalse() {
        // The vanilla check burns one tick in 25 in full daylight, so 600 ticks make it certain.
        boolean[] burned = burnedWithin(600);
        assertTrue(burned[0], "without the key");
        assertFalse(burned[1], "false");
        assertTrue(burned[2], "true");
    }

    @Test
    void atNightNoZombieBurns() {
        level.setDayTime(18000);
        boolean[] burned = burnedWithin(100);
        assertFalse(burned[0] || burned[1] || burned[2]);
    }
}
