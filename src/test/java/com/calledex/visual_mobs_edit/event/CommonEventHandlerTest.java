/*
 * Checks the mod's per-mob behaviour, which is driven by vme_ keys in a mob's persistent data and
 * by zombie templates set through TemplateManager. It covers damage immunities and the damage cap,
 * per-tick effects, sun burning, mounting, griefing, and the NBT applied on natural spawns. Each
 * test begins from TestGame.fresh(), which gives noon, clear weather, normal difficulty, the
 * griefing rule on and no templates. spawnTemplate and conditionsHold are built as a pair: the
 * template's bounds are all set to the single values that conditionsHold puts into the world at 8,
 * 64, 8, so moving any bound by one makes that template fail.
 */
package com.calledex.visual_mobs_edit.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_mobs_edit.TestGame;
import com.calledex.visual_mobs_edit.template.MobTemplate;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommonEventHandlerTest {
    private static final ResourceLocation ZOMBIE = new ResourceLocation("minecraft:zombie");
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        TestGame.fresh();
        level = TestGame.level();
    }

    /** A mob of the type standing on the ground at block x, 64, z. */
    private Mob mob(EntityType<Mob> type, int x, int z) {
        Mob mob = type.m_20615_(level);
        mob.m_6034_(x + 0.5, 64, z + 0.5);
        level.m_7967_(mob);
        return mob;
    }

    @Test
    void eachImmunityStopsItsKindOfDamageAndNoOther() {
        // Each flag is paired with the one damage type it should block. The test checks every flag
        // against all five types.
        Map<String, ResourceKey<DamageType>> kinds = Map.of("vme_fireImmune", DamageTypes.IN_FIRE,
            "vme_fallImmune", DamageTypes.f_268671_, "vme_projectileImmune", DamageTypes.ARROW,
            "vme_magicImmune", DamageTypes.f_268515_, "vme_explosionImmune", DamageTypes.EXPLOSION);
        Mob zombie = mob(EntityType.ZOMBIE, 5, 5);
        // For every flag, the zombie takes a hit of 4 from each type starting at 20. The paired
        // type leaves 20 and the other four leave 16.
        kinds.forEach((flag, immuneTo) -> {
            zombie.getPersistentData().m_128379_(flag, true);
            kinds.values().forEach(kind -> {
                zombie.m_21153_(20);
                zombie.m_6469_(new DamageSource(kind), 4);
                assertEquals(kind == immuneTo ? 20 : 16, zombie.m_21223_(), flag + " against " + kind);
            });
            // The flag is removed before the next one is set, so only one immunity is ever active
            // during a hit.
            zombie.getPersistentData().m_128473_(flag);
        });
    }

    @Test
    void theDamageCapLowersABiggerHitInEachModeAndLeavesASmallerOne() {
        // Traced with max health 20. absolute 6: a hit of 10 becomes 6 and a hit of 4 stays 4.
        // max_health 0.25 gives 0.25×20 = 5, so 10 becomes 5. current_health 0.5 at health 12
        // gives 6, so 10 becomes 6 and 5 stays 5.
        Mob zombie = mob(EntityType.ZOMBIE, 5, 5);
        CompoundTag data = zombie.getPersistentData();
        // mode, value, health before the hit, the hit, the damage taken (max health is 20)
        Object[][] cases = {
            {"absolute", 6.0, 20f, 10f, 6f}, {"absolute", 6.0, 20f, 4f, 4f},
            {"max_health", 0.25, 12f, 10f, 5f}, {"max_health", 0.25, 12f, 4f, 4f},
            {"current_health", 0.5, 12f, 10f, 6f}, {"current_health", 0.5, 12f, 5f, 5f},
        };
        for (Object[] c : cases) {
            data.m_128359_("vme_damageCapMode", (String) c[0]);
            data.m_128347_("vme_damageCapValue", (double) c[1]);
            zombie.m_21153_((float) c[2]);
            zombie.m_6469_(new DamageSource(DamageTypes.GENERIC), (float) c[3]);
            // The tolerance allows for float rounding in the fractional modes.
            assertEquals((float) c[2] - (float) c[4], zombie.m_21223_(), 1e-4, c[0] + " " + c[3]);
        }
    }

    @Test
    void theLivingTickPutsOutBurnsInSunDampsFluidMotionAndSetsGlowing() {
        Mob cow = mob(EntityType.COW, 5, 5);
        CompoundTag data = cow.getPersistentData();
        data.m_128379_("vme_fireImmune", true);
        cow.m_20254_(5);
        TestGame.tick(1);
        assertFalse(cow.m_6060_());
        data.m_128473_("vme_fireImmune");

        // A cow does not burn in daylight by vanilla rules. With vme_burnInSun true it burns after
        // one tick at noon, and with the key false it stops on the next tick.
        data.m_128379_("vme_burnInSun", true);
        TestGame.tick(1);
        assertTrue(cow.m_6060_());
        data.m_128379_("vme_burnInSun", false);
        TestGame.tick(1);
        assertFalse(cow.m_6060_());

        // With vme_pushedByFluid false, the motion is kept unchanged out of a fluid. In water, x
        // and z are scaled to 0.9 and y stays 0.5.
        cow.m_20256_(new Vec3(1, 0.5, 1));
        data.m_128379_("vme_pushedByFluid", false);
        TestGame.tick(1);
        assertEquals(1, cow.m_20184_().x, "out of a fluid");
        level.m_46597_(cow.m_20183_(), Blocks.WATER.m_49966_());
        TestGame.tick(1);
        assertEquals(0.9, cow.m_20184_().x, 1e-9);
        assertEquals(0.5, cow.m_20184_().y, 1e-9);
        assertEquals(0.9, cow.m_20184_().z, 1e-9);

        // Glowing follows the key every tick, both when it turns on and when it turns off.
        data.m_128379_("vme_glowing", true);
        TestGame.tick(1);
        assertTrue(cow.m_142038_());
        data.m_128379_("vme_glowing", false);
        TestGame.tick(1);
        assertFalse(cow.m_142038_());
    }

    @Test
    void burningInTheSunNeedsDaylightOpenSkyAndNoRain() {
        Mob roofed = mob(EntityType.COW, 5, 5);
        // The stone block sits three blocks above the roofed cow's feet, so it has no open sky.
        // The open cow at 9, 9 is the control.
        level.m_46597_(new BlockPos(5, 67, 5), Blocks.STONE.m_49966_());
        Mob open = mob(EntityType.COW, 9, 9);
        roofed.getPersistentData().m_128379_("vme_burnInSun", true);
        open.getPersistentData().m_128379_("vme_burnInSun", true);
        // Rain, then night, then clear noon are tried in turn, so each condition is shown to block
        // the burn on its own.
        level.setWeather(true, false);
        TestGame.tick(1);
        assertFalse(open.m_6060_(), "in rain");
        level.setWeather(false, false);
        level.setDayTime(18000);
        TestGame.tick(1);
        assertFalse(open.m_6060_(), "at night");
        level.setDayTime(6000);
        TestGame.tick(1);
        assertTrue(open.m_6060_());
        assertFalse(roofed.m_6060_());
    }

    /** Uses the target as the client does: the main hand, then the off hand if nothing was consumed. */
    private static InteractionHand click(Player player, Entity target) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.m_36157_(target, hand)) return hand;
        }
        return null;
    }

    @Test
    void aPlayerMountsARideableMobWithTheMainHandOnlyWhenNotRiding() {
        ServerPlayer player = TestGame.player();
        Mob horse = mob(EntityType.HORSE, 2, 0);
        Mob cow = mob(EntityType.COW, 0, 2);
        // Without vme_rideable, neither hand is used on the horse and the player stays on foot.
        assertNull(click(player, horse));
        assertNull(player.m_20202_());

        horse.getPersistentData().m_128379_("vme_rideable", true);
        cow.getPersistentData().m_128379_("vme_rideable", true);
        assertEquals(InteractionHand.MAIN_HAND, click(player, horse));
        assertSame(horse, player.m_20202_());
        // While already riding the horse, clicking the rideable cow uses no hand and the mount
        // does not change.
        assertNull(click(player, cow));
        assertSame(horse, player.m_20202_());

        ServerPlayer other = new ServerPlayer(level, "Other", 0);
        // A second player does not mount with the off hand.
        assertFalse(other.m_36157_(cow, InteractionHand.OFF_HAND));
        assertNull(other.m_20202_());
    }

    @Test
    void breakBlocksOffDeniesGriefingAndOtherwiseTheGameRuleDecides() {
        Mob creeper = mob(EntityType.CREEPER, 5, 5);
        CompoundTag data = creeper.getPersistentData();
        // With the griefing rule on, no key means allowed, false denies and true allows.
        assertTrue(ForgeEventFactory.getMobGriefingEvent(level, creeper));
        data.m_128379_("vme_breakBlocks", false);
        assertFalse(ForgeEventFactory.getMobGriefingEvent(level, creeper));
        data.m_128379_("vme_breakBlocks", true);
        assertTrue(ForgeEventFactory.getMobGriefingEvent(level, creeper));

        // With the rule off, even vme_breakBlocks true gives false, so the key can only deny
        // griefing and never grants it.
        level.m_46469_().set(GameRules.f_46132_, false);
        assertFalse(ForgeEventFactory.getMobGriefingEvent(level, creeper));
        data.m_128473_("vme_breakBlocks");
        assertFalse(ForgeEventFactory.getMobGriefingEvent(level, creeper));
    }

    /** A zombie template whose spawn conditions all just hold at 8, 64, 8 at noon of day 2, changed by change. */
    private static MobTemplate spawnTemplate(String onSpawnNbt, Consumer<MobTemplate.SpawnConditions> change) {
        MobTemplate t = new MobTemplate();
        MobTemplate.SpawnConditions c = t.spawnConditions;
        c.enabled = true;
        c.onSpawnNbt = onSpawnNbt;
        // Every min and max pair is set to one value, which makes the bounds inclusive edges that
        // the world in conditionsHold meets exactly.
        c.minLight = c.maxLight = 15;
        c.minHeight = c.maxHeight = 64;
        c.biomes.add("minecraft:forest");
        c.minTime = c.maxTime = 6000;
        c.minDayCount = c.maxDayCount = 2;
        c.weather = "clear";
        c.canSeeSky = true;
        c.difficulty = "hard";
        change.accept(c);
        return t;
    }

    /** Spawns a zombie naturally at 8, 64, 8 and gives the "mark" its spawn NBT left in its persistent data. */
    private int spawnMark() {
        // A zombie that no template marked reads 0 here, and the tests use that as the sign that
        // no template applied.
        return NaturalSpawner.spawnMob(level, EntityType.ZOMBIE, new BlockPos(8, 64, 8)).getPersistentData().m_128451_("mark");
    }

    /** The world in which spawnTemplate's conditions hold. */
    private void conditionsHold() {
        level.setBiome(8, 8, new ResourceLocation("forest"));
        // 2×24000 + 6000 = 54000, which gives day count 2 and time of day 6000, matching the
        // template bounds.
        level.setDayTime(2 * 24000 + 6000);
        TestGame.server().m_129910_().setDifficulty(Difficulty.HARD);
    }

    @Test
    void aNaturalSpawnGetsTheNbtOfTheFirstTemplateWhoseConditionsHold() {
        conditionsHold();
        // Template 0 fails on its desert biome. Template 1 holds and wins over template 2, which
        // also holds, so the mark is 2.
        TemplateManager.updateTemplate(ZOMBIE, 0, spawnTemplate("{ForgeData:{mark:1}}", c -> c.biomes.set(0, "minecraft:desert")));
        TemplateManager.updateTemplate(ZOMBIE, 1, spawnTemplate("{ForgeData:{mark:2}}", c -> {}));
        TemplateManager.updateTemplate(ZOMBIE, 2, spawnTemplate("{ForgeData:{mark:3}}", c -> {}));
        assertEquals(2, spawnMark());
        // Template 1 now carries a different NBT. That NBT is merged into the spawned zombie, and
        // the zombie's position is left where it was spawned.
        TemplateManager.updateTemplate(ZOMBIE, 1, spawnTemplate("{CanPickUpLoot:1b}", c -> {}));
        Mob mob = NaturalSpawner.spawnMob(level, EntityType.ZOMBIE, new BlockPos(8, 64, 8));
        assertTrue(mob.m_21531_(), "the NBT is merged");
        assertEquals(new BlockPos(8, 64, 8), mob.m_20183_(), "into the mob as it stands");

        TestGame.input("/summon minecraft:zombie 8 64 8");
        Entity summoned = null;
        // The loop leaves the last entity in the list, which is the zombie the summon just added.
        for (Entity e : level.m_8583_()) summoned = e;
        assertEquals(EntityType.ZOMBIE, summoned.m_6095_());
        assertFalse(summoned.getPersistentData().m_128441_("mark"), "not a natural spawn");

        // The NBT is missing a closing brace. The mark reads 0 rather than 3, so the first
        // template that holds is still chosen even when its NBT can't be used, and template 2 is
        // not tried.
        TemplateManager.updateTemplate(ZOMBIE, 1, spawnTemplate("{ForgeData:{mark:2}", c -> {}));
        assertEquals(0, spawnMark(), "an invalid NBT is ignored");
    }

    @Test
    void aFailingConditionSkipsTheTemplateAndBoundsAreInclusive() {
        conditionsHold();
        // Each change moves one bound just past the world's value or switches one flag. "Hard"
        // fails where "hard" passes, so the difficulty word is matched case-sensitively.
        List<Consumer<MobTemplate.SpawnConditions>> failing = List.of(c -> c.minLight = 16, c -> c.maxLight = 14,
            c -> c.minHeight = 65, c -> c.maxHeight = 63, c -> c.biomes.set(0, "minecraft:plains"),
            c -> c.minTime = 6001, c -> c.maxTime = 5999, c -> c.minDayCount = 3, c -> c.maxDayCount = 1,
            c -> c.weather = "rain", c -> c.canSeeSky = false, c -> c.difficulty = "Hard",
            c -> c.inWater = true, c -> c.inLava = true);
        for (int i = 0; i < failing.size(); i++) {
            TemplateManager.updateTemplate(ZOMBIE, 0, spawnTemplate("{ForgeData:{mark:1}}", failing.get(i)));
            assertEquals(0, spawnMark(), "failing condition " + i);
        }
        TemplateManager.updateTemplate(ZOMBIE, 0, spawnTemplate("{ForgeData:{mark:1}}", c -> {}));
        assertEquals(1, spawnMark());
        // With glass placed at 65, the template that passed a moment ago no longer applies.
        level.m_46597_(new BlockPos(8, 65, 8), Blocks.GLASS.m_49966_());
        assertEquals(0, spawnMark(), "not in air");
        level.m_46597_(new BlockPos(8, 64, 8), Blocks.WATER.m_49966_());
        // Once the spawn block is water, the template is flipped to require water and not air. The
        // sky check is set to null and minLight to 0, and the template applies again.
        TemplateManager.updateTemplate(ZOMBIE, 0, spawnTemplate("{ForgeData:{mark:1}}", c -> {
            c.inWater = true;
            c.inAir = false;
            c.canSeeSky = null;
            c.minLight = 0;
        }));
        assertEquals(1, spawnMark(), "in water");
    }

    @Test
    void theWeatherWords() {
        // word -> whether it passes when clear, raining, thundering
        Map<String, List<Boolean>> words = Map.of("clear", List.of(true, false, false),
            "rain", List.of(false, true, false), "thunder", List.of(false, false, true), "snow", List.of(true, true, true));
        words.forEach((word, expected) -> {
            MobTemplate t = new MobTemplate();
            t.spawnConditions.enabled = true;
            t.spawnConditions.onSpawnNbt = "{ForgeData:{mark:1}}";
            t.spawnConditions.weather = word;
            TemplateManager.updateTemplate(ZOMBIE, 0, t);
            for (int w = 0; w < 3; w++) {
                // w=0 is clear, w=1 is rain and w=2 is rain with thunder. "thunder" fails in plain
                // rain, "rain" fails in thunder, and "snow" passes in all three.
                level.setWeather(w > 0, w == 2);
                assertEquals(expected.get(w) ? 1 : 0, spawnMark(), word + " in weather " + w);
            }
        });
    }
}
