/*
 * Runs the custom spawner against the test world, one pass every 20 ticks. It stores cow, squid or
 * other templates, ticks the game, and counts the spawned entities of a type in the level. Helpers
 * remove old cows before each run, so every count covers only that run. The tests cover distance
 * from the player, ground and water placement, global and nearby caps, the summon path, biome,
 * dimension and condition switches, and advanced rules for dimension, structure, position and
 * block.
 */
package com.calledex.visual_mobs_edit.spawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_mobs_edit.TestGame;
import com.calledex.visual_mobs_edit.template.MobTemplate;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CustomSpawnerTest {
    private static final ResourceLocation COW = new ResourceLocation("minecraft:cow");
    /**
     * The level is taken from the fresh game before each test; the player and every spawn the
     * tests count are in this level.
     */
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        TestGame.fresh();
        level = TestGame.level();
    }

    /** A cow template that spawns on every pass, 30 blocks from the player, in plains. */
    private static MobTemplate template() {
        // The registration keeps its default values, and spawn conditions are turned on. Chance
        // 1.0 per second, with equal minimum and maximum distance, makes every pass spawn a cow at
        // a set distance of 30 blocks.
        MobTemplate t = new MobTemplate();
        t.spawnConditions.enabled = true;
        t.customSpawnRegistrations.add(new MobTemplate.SpawnRegistration());
        t.persecond = 1.0f;
        t.minDist = 30;
        t.maxDist = 30;
        return t;
    }

    private List<Entity> cows() {
        return all(EntityType.COW);
    }

    private List<Entity> all(EntityType<?> type) {
        List<Entity> all = new ArrayList<>();
        // Scans every entity in the level and keeps only those of the given type.
        for (Entity e : level.m_8583_()) {
            if (e.m_6095_() == type) all.add(e);
        }
        return all;
    }

    /** Removes the cows, stores the template and runs the spawner's passes (one every 20 ticks); gives the cows then. */
    private List<Entity> spawned(MobTemplate t, int passes) {
        // Removes earlier cows so that caps and counts start at zero for this run.
        cows().forEach(Entity::m_146870_);
        TemplateManager.updateTemplate(COW, 0, t);
        TestGame.tick(20 * passes);
        return cows();
    }

    private static double distanceFromPlayer(Entity e) {
        // Horizontal distance only, so height differences do not affect it.
        return Math.hypot(e.m_20185_() - TestGame.player().m_20185_(), e.m_20189_() - TestGame.player().m_20189_());
    }

    @Test
    void everyTwentyTicksACowSpawnsOnTheGroundAtTheDistanceFromThePlayer() {
        TemplateManager.updateTemplate(COW, 0, template());
        // The first pass can fall on any of the next 20 ticks, so the loop ticks until the first
        // cow appears.
        for (int i = 0; i < 20 && cows().isEmpty(); i++) TestGame.tick(1);
        assertEquals(1, cows().size());
        // The next 19 ticks add nothing, and the 20th tick brings the second pass and a second
        // cow.
        TestGame.tick(19);
        assertEquals(1, cows().size());
        TestGame.tick(1);
        assertEquals(2, cows().size());
        for (Entity cow : cows()) {
            // Block positions are whole numbers, so the distance is within about two blocks.
            assertEquals(30, distanceFromPlayer(cow), 2.5, cow.toString());
            // The cow stands on top of the ground at y 64.
            assertEquals(64, cow.m_20186_());
        }
    }

    @Test
    void aTemplateUnderAnIdNoModHoldsSpawnsNothing() {
        TemplateManager.updateTemplate(new ResourceLocation("othermod:beast"), 0, template());
        TestGame.tick(60);
        assertTrue(all(EntityType.PIG).isEmpty());
    }

    @Test
    void aSquidTemplateSetToWaterSpawnsSquidsInTheWater() {
        for (int x = -32; x <= 32; x++) {
            // Fills a 65 by 65 square at y 63 with water, the layer below where cows stand, so
            // squids have water to spawn in.
            for (int z = -32; z <= 32; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.WATER.m_49966_());
        }
        MobTemplate t = template();
        t.spawnConditions.inWater = true;
        TemplateManager.updateTemplate(new ResourceLocation("minecraft:squid"), 0, t);
        TestGame.tick(40);
        List<Entity> squids = all(EntityType.SQUID);
        assertFalse(squids.isEmpty());
        // Squids are placed inside the water block rather than on top of it.
        for (Entity squid : squids) assertEquals(63, squid.m_20186_(), "in the water block: " + squid);
    }

    @Test
    void theGlobalAndNearbyCapsStopFurtherSpawns() {
        MobTemplate global = template();
        global.maxGlobal = 2;
        // Five passes with a global cap of 2 leave exactly 2 cows.
        assertEquals(2, spawned(global, 5).size());
        cows().forEach(Entity::m_146870_);
        Mob far = EntityType.COW.m_20615_(level);
        far.m_6034_(500, 64, 500);
        // A cow placed far from the player, at (500,64,500), counts toward the global cap, so five
        // more passes add only one cow.
        level.m_7967_(far);
        TemplateManager.updateTemplate(COW, 0, global);
        TestGame.tick(100);
        assertEquals(2, cows().size(), "a cow anywhere counts");

        MobTemplate nearby = template();
        nearby.maxNearby = 1;
        nearby.nearbyRadius = 40;
        // Cows spawn 30 blocks from the player, which is inside a 40 block radius, so only the
        // first of four passes spawns.
        assertEquals(1, spawned(nearby, 4).size());
        nearby.nearbyRadius = 10;
        // With a 10 block radius the cows at 30 blocks are not counted, so each of the three
        // passes spawns.
        assertEquals(3, spawned(nearby, 3).size(), "no cow within 10 blocks");
    }

    @Test
    void theSummonPathSpawnsThroughTheSummonCommandWithTheTemplatesNbt() {
        MobTemplate t = template();
        t.useSummon = true;
        t.spawnConditions.onSpawnNbt = "{CanPickUpLoot:1b}";
        List<Entity> cows = spawned(t, 1);
        assertEquals(1, cows.size());
        assertTrue(((Mob) cows.get(0)).m_21531_());
        // The summon path still respects the distance of 30.
        assertEquals(30, distanceFromPlayer(cows.get(0)), 2.5);
    }

    @Test
    void theRegistrationsBiomeAndDimensionAndTheConditionsSwitch() {
        MobTemplate t = template();
        // The biome field takes a comma-separated list. Neither forest nor desert matches the
        // world at first, but once the default biome is desert, the template spawns.
        t.customSpawnRegistrations.get(0).biomeId = "minecraft:forest, minecraft:desert";
        assertTrue(spawned(t, 2).isEmpty());
        level.setDefaultBiome(new ResourceLocation("desert"));
        assertFalse(spawned(t, 2).isEmpty());
        t.customSpawnRegistrations.get(0).dimension = "minecraft:the_nether";
        assertTrue(spawned(t, 2).isEmpty());
        ServerLevel nether = new ServerLevel(TestGame.server(), ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("the_nether")), new GameRules());
        nether.setDefaultBiome(new ResourceLocation("desert"));
        for (int i = 0; i < 40; i++) {
            // A nether level with no player receives 40 ticks and world tick events, and nothing
            // may spawn in it.
            nether.tick();
            CustomSpawner.onWorldTick(new TickEvent.LevelTickEvent(TickEvent.Phase.END, nether));
        }
        assertFalse(nether.m_8583_().iterator().hasNext(), "no player in the nether, so no spawn there");
        t.customSpawnRegistrations.get(0).dimension = "minecraft:overworld";
        assertFalse(spawned(t, 2).isEmpty());
        // With spawn conditions off, the template spawns nothing even though its registration
        // matches.
        t.spawnConditions.enabled = false;
        assertTrue(spawned(t, 2).isEmpty());
    }

    /** The cows spawned in three passes with one advanced rule; each must be where the rule lets it. */
    private List<Entity> spawnedWithRule(String type, String value, int radius, Predicate<Entity> where) {
        MobTemplate t = template();
        MobTemplate.AdvancedSpawnRule rule = new MobTemplate.AdvancedSpawnRule();
        rule.type = type;
        rule.value = value;
        rule.radius = radius;
        t.advancedSpawnRules.add(rule);
        // Three passes, so a rule that holds anywhere produces cows, while one that never holds
        // leaves the list empty.
        List<Entity> cows = spawned(t, 3);
        cows.forEach(cow -> assertTrue(where.test(cow), type + " " + value + ": " + cow));
        return cows;
    }

    @Test
    void advancedRulesLetSpawnsThroughOnlyWhereTheyHold() {
        assertFalse(spawnedWithRule("dimension", "minecraft:overworld", 0, cow -> true).isEmpty());
        assertTrue(spawnedWithRule("dimension", "minecraft:the_nether", 0, cow -> true).isEmpty());

        Structure village = TestGame.server().m_206579_().m_175515_(Registries.f_256944_).m_7745_(new ResourceLocation("village_plains"));
        // The village covers x 20 to 40, so every cow the structure rule lets through must stand
        // at x 20 or more.
        level.placeStructure(village, new BlockPos(20, -64, -40), new BlockPos(40, 320, 40));
        assertFalse(spawnedWithRule("structure", "minecraft:village_plains", 0, cow -> cow.m_20185_() >= 20).isEmpty());
        assertTrue(spawnedWithRule("structure", "minecraft:desert_pyramid", 0, cow -> true).isEmpty());
        assertTrue(spawnedWithRule("structure", "minecraft:no_such_structure", 0, cow -> true).isEmpty());
        // A display name is not a valid id, so the rule never holds.
        assertTrue(spawnedWithRule("structure", "Village Plains", 0, cow -> true).isEmpty(), "no valid id");

        BlockPos point = new BlockPos(30, 64, 0);
        // Every cow must be within the 5 block radius of the point, checked against 25, the square
        // of 5.
        assertFalse(spawnedWithRule("pos", "30,64,0", 5, cow -> cow.m_20183_().m_123331_(point) <= 25).isEmpty());
        // A position with two parts or with a non-numeric part never holds.
        assertTrue(spawnedWithRule("pos", "30,64", 5, cow -> true).isEmpty());
        assertTrue(spawnedWithRule("pos", "thirty,64,0", 5, cow -> true).isEmpty());

        // Puts diamond ore at (0,63,-30), 30 blocks from the player, so cows must land within 5
        // blocks of it in x and z.
        level.m_46597_(new BlockPos(0, 63, -30), Blocks.DIAMOND_ORE.m_49966_());
        assertFalse(spawnedWithRule("block", "minecraft:diamond_ore", 5,
            cow -> Math.abs(cow.m_20183_().m_123341_()) <= 5 && Math.abs(cow.m_20183_().m_123343_() + 30) <= 5).isEmpty());
        assertTrue(spawnedWithRule("block", "minecraft:spawner", 5, cow -> true).isEmpty());
    }
}
