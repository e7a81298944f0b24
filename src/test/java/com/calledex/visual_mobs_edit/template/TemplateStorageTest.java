/*
 * Checks TemplateStorage.load against the templates file, and MobTemplate's buffer encoding. The
 * old format, one template object per mob id, loads as a one-entry list, and the file is rewritten
 * with an array per mob. Text that is not JSON loads as an empty map. A template with a
 * non-default value in each field group must come back from writeToBuf and readFromBuf with
 * identical Gson JSON and no bytes left over.
 */
package com.calledex.visual_mobs_edit.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_mobs_edit.TestGame;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TemplateStorageTest {
    @BeforeEach
    void setUp() throws IOException {
        TestGame.fresh();
        // The tests write the file before loading, so its folder must exist first.
        Files.createDirectories(TestGame.templatesFile().getParent());
    }

    @Test
    void theOldOneTemplatePerMobFormatIsConvertedAndSavedBack() throws IOException {
        Files.writeString(TestGame.templatesFile(), "{\"minecraft:zombie\": {\"enabled\": true, \"scale\": 2.0}}");
        Map<ResourceLocation, List<MobTemplate>> loaded = TemplateStorage.load();
        assertEquals(1, loaded.get(new ResourceLocation("minecraft:zombie")).size());
        // The old object's scale of 2.0 must carry over onto the single converted template.
        assertEquals(2.0, loaded.get(new ResourceLocation("minecraft:zombie")).get(0).scale);
        JsonObject saved = new Gson().fromJson(Files.readString(TestGame.templatesFile()), JsonObject.class);
        // load also saves: the file now holds an array under the mob id, and the saved JSON is
        // shown if not.
        assertTrue(saved.get("minecraft:zombie").isJsonArray(), saved.toString());
    }

    @Test
    void anUnreadableFileGivesAnEmptyMap() throws IOException {
        Files.writeString(TestGame.templatesFile(), "this is not json {");
        // A parse failure gives an empty map rather than an exception.
        assertTrue(TemplateStorage.load().isEmpty());
    }

    @Test
    void aTemplateSurvivesTheWireFormat() {
        MobTemplate t = new MobTemplate();
        t.enabled = false;
        t.attributes.put("minecraft:generic.max_health", 40.0);
        t.aiToggles.put("burn_in_sun", false);
        t.resistances.put("fire", true);
        t.entityTypeTags.put("undead", true);
        t.scale = 1.5;
        t.expertAttributes.put("minecraft:generic.luck", 3.0);
        t.filter.enabled = true;
        t.filter.tag = "boss";
        t.spawnConditions.enabled = true;
        t.spawnConditions.biomes.add("minecraft:desert");
        t.spawnConditions.onSpawnNbt = "{Health:5f}";
        t.spawnConditions.canSeeSky = true;
        t.spawnConditions.maxDayCount = 12;
        t.spawnConditions.weather = "rain";
        t.jumpStrength = 1.1;
        t.randomAttributes.put("minecraft:generic.armor", new MobTemplate.DoubleRange(2, 6));
        // Entries built with defaults still check that list lengths and nested objects cross the
        // wire.
        t.advancedSpawnRules.add(new MobTemplate.AdvancedSpawnRule());
        t.customSpawnRegistrations.add(new MobTemplate.SpawnRegistration());
        t.damageCapMode = "max_health";
        t.damageCapValue = 0.25;
        t.persecond = 0.5f;
        t.maxGlobal = 7;
        t.armorSlots[1] = new MobTemplate.EquipmentConfig();
        t.armorSlots[1].item = "minecraft:iron_chestplate";
        t.mainHand.enchantments.add(new MobTemplate.EnchantmentConfig());
        MobTemplate.RandomEquipmentEntry entry = new MobTemplate.RandomEquipmentEntry();
        entry.candidates.add(new MobTemplate.RandomEquipmentEntry.WeightedItem());
        t.randomEquipment.add(entry);
        t.potionEffects.add(new MobTemplate.PotionEffectConfig());
        MobTemplate.RandomPotionEntry potions = new MobTemplate.RandomPotionEntry();
        potions.candidates.add(new MobTemplate.RandomPotionEntry.WeightedEffect());
        t.randomPotionEffects.add(potions);

        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        t.writeToBuf(buf);
        MobTemplate read = MobTemplate.readFromBuf(buf);
        // Nothing left unread means the reader takes exactly the bytes the writer put in.
        assertEquals(0, buf.readableBytes());
        // disabledSpawnTypes is not part of the wire format.
        Gson gson = new Gson();
        // Comparing Gson output checks every serialized field at once, nested lists included.
        assertEquals(gson.toJson(t), gson.toJson(read));
    }
}
