/*
 * Checks how mob templates reach zombies: sent from the editor as a C2SUpdateTemplatePacket,
 * stored through TemplateManager.updateTemplate, or applied directly with
 * TemplateManager.applyTemplate. A save stores the template in the list for its mob type, writes
 * the templates file and reapplies the template to mobs already loaded. A zombie summoned
 * afterwards picks up every field when it joins the level. A template with an enabled filter tag
 * reaches only mobs whose ForgeData holds that tag, and it wins over an unfiltered template for
 * those mobs. TemplateManager's stored lists and TestGame's level carry over between steps, so
 * every test begins from TestGame.fresh().
 */
package com.calledex.visual_mobs_edit.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_mobs_edit.TestGame;
import com.calledex.visual_mobs_edit.network.C2SUpdateTemplatePacket;
import com.calledex.visual_mobs_edit.network.NetworkHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TemplateApplicationTest {
    private static final ResourceLocation ZOMBIE = new ResourceLocation("minecraft:zombie");

    @BeforeEach
    void setUp() {
        // Runs before each test so templates and mobs from one test cannot leak into the next; the
        // filter test also calls it mid-test to start over.
        TestGame.fresh();
    }

    /**
     * Appends nbt straight after the coordinates, so a non-empty nbt must begin with a space.
     * Returns the first zombie found in the level, which need not be the new one when several are
     * loaded; that is why the tag test picks its second zombie by identity.
     */
    private static Mob summonZombie(String nbt) {
        TestGame.input("/summon minecraft:zombie 3 64 3" + nbt);
        for (Entity e : TestGame.level().m_8583_()) {
            if (e.m_6095_() == EntityType.ZOMBIE) return (Mob) e;
        }
        throw new AssertionError("no zombie summoned");
    }

    /**
     * String.valueOf turns a null key into the text null, so a failed lookup shows up in the
     * assertion message instead of throwing here.
     */
    private static String item(ItemStack stack) {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    /**
     * Resolves the id through the Forge effect registry before asking the mob with m_21124_.
     */
    private static MobEffectInstance effect(Mob mob, String id) {
        return mob.m_21124_(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id)));
    }

    /**
     * Builds one weighted candidate for a RandomEquipmentEntry; the draw test also feeds it 0 and
     * negative weights.
     */
    private static MobTemplate.RandomEquipmentEntry.WeightedItem candidate(String item, float weight) {
        MobTemplate.RandomEquipmentEntry.WeightedItem w = new MobTemplate.RandomEquipmentEntry.WeightedItem();
        w.item = item;
        w.weight = weight;
        return w;
    }

    @Test
    void theEditorsSaveIsStoredWrittenAndAppliedToLoadedMobs() throws IOException {
        // The zombie exists before any template does, so the checks below show that a save reaches
        // mobs that are already loaded.
        Mob zombie = summonZombie("");
        MobTemplate t = new MobTemplate();
        t.attributes.put("minecraft:generic.max_health", 40.0);
        // With an empty list, index 0 must become the first stored template.
        NetworkHandler.INSTANCE.sendToServer(new C2SUpdateTemplatePacket(ZOMBIE, t, 0));

        assertEquals(40.0, TemplateManager.getTemplates(ZOMBIE).get(0).attributes.get("minecraft:generic.max_health"));
        assertTrue(Files.readString(TestGame.templatesFile()).contains("minecraft:generic.max_health"));
        // The zombie began at the default 20, so 40 can only come from the apply done on save.
        assertEquals(40.0f, zombie.m_21233_());

        // Index 5 with one template stored gives a list of two, not six: an index past the end
        // appends.
        NetworkHandler.INSTANCE.sendToServer(new C2SUpdateTemplatePacket(ZOMBIE, new MobTemplate(), 5));
        assertEquals(2, TemplateManager.getTemplates(ZOMBIE).size());

        ServerPlayer guest = new ServerPlayer(TestGame.level(), "Guest", 0);
        // The guest is built with 0 as its last argument, and its packet is handled directly with
        // a context naming it as sender; template 0 must still hold 40 afterwards.
        new C2SUpdateTemplatePacket(ZOMBIE, new MobTemplate(), 0).handle(() -> new NetworkEvent.Context(guest));
        assertEquals(40.0, TemplateManager.getTemplates(ZOMBIE).get(0).attributes.get("minecraft:generic.max_health"), "a non-operator changes nothing");
    }

    @Test
    void aJoiningZombieGetsEveryFieldOfItsTemplate() {
        // Sets at least one value of each field kind: fixed and random attributes, a resistance, a
        // damage cap, a helmet with NBT, drop chance, durability and enchantment, a random hand
        // item and a potion effect. Each is then checked on a zombie summoned afterwards.
        MobTemplate t = new MobTemplate();
        t.attributes.put("minecraft:generic.max_health", 40.0);
        t.attributes.put("minecraft:generic.movement_speed", 2.0);
        t.randomAttributes.put("minecraft:generic.armor", new MobTemplate.DoubleRange(4, 6));
        t.resistances.put("fall", true);
        t.damageCapValue = 5;
        // armorSlots[0] is checked on the HEAD slot below, so index 0 is the helmet.
        t.armorSlots[0] = new MobTemplate.EquipmentConfig();
        t.armorSlots[0].item = "minecraft:iron_helmet";
        t.armorSlots[0].nbt = "{display:{Name:'\"Cap\"'}}";
        t.armorSlots[0].dropChance = 0.5f;
        t.armorSlots[0].durability = 100;
        MobTemplate.EnchantmentConfig protection = new MobTemplate.EnchantmentConfig();
        protection.id = "minecraft:protection";
        protection.levelMin = 2;
        protection.levelMax = 3;
        t.armorSlots[0].enchantments.add(protection);
        MobTemplate.RandomEquipmentEntry hand = new MobTemplate.RandomEquipmentEntry();
        hand.candidates.add(candidate("minecraft:iron_sword", 1));
        // Weights 1 and 3 give the iron sword a 1 in 4 chance; the test only checks that some
        // sword was drawn.
        hand.candidates.add(candidate("minecraft:stone_sword", 3));
        t.randomEquipment.add(hand);
        MobTemplate.PotionEffectConfig speed = new MobTemplate.PotionEffectConfig();
        speed.id = "minecraft:speed";
        speed.duration = 30;
        speed.amplifier = 1;
        speed.showParticles = false;
        t.potionEffects.add(speed);
        // No zombie is loaded yet, so this tests the apply on join rather than the apply on save.
        TemplateManager.updateTemplate(ZOMBIE, 0, t);

        Mob zombie = summonZombie("");
        assertEquals(40.0f, zombie.m_21233_());
        // m_21223_ is also expected at 40, so the current value follows the raised maximum instead
        // of staying at 20.
        assertEquals(40.0f, zombie.m_21223_());
        // 0.46 is twice the zombie's 0.23 base, so the test expects movement_speed's 2.0 to scale
        // the base value, while max_health's 40 replaces it.
        assertEquals(0.46, zombie.m_21051_(Attributes.f_22279_).m_22115_(), 1e-9);
        double armor = zombie.m_21051_(Attributes.f_22284_).m_22115_();
        // The drawn value must fall within the 4 to 6 range, both ends included.
        assertTrue(armor >= 4 && armor <= 6, "armor " + armor);
        CompoundTag data = zombie.getPersistentData();
        assertTrue(data.m_128471_("vme_fallImmune"));
        // damageCapMode was never set, yet absolute is stored, so that is the mode a template has
        // by default.
        assertEquals("absolute", data.m_128461_("vme_damageCapMode"));
        assertEquals(5.0, data.m_128459_("vme_damageCapValue"));
        ItemStack helmet = zombie.m_6844_(EquipmentSlot.HEAD);
        assertEquals("minecraft:iron_helmet", item(helmet));
        assertEquals("\"Cap\"", helmet.m_41783_().m_128469_("display").m_128461_("Name"));
        // Expects 65: an iron helmet's full durability of 165 minus the 100 set as durability.
        assertEquals(165 - 100, helmet.m_41773_());
        int level = EnchantmentHelper.m_44843_(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("protection")), helmet);
        // Any level from levelMin to levelMax, both ends included, is accepted.
        assertTrue(level == 2 || level == 3, "level " + level);
        assertEquals(0.5f, zombie.m_21519_(EquipmentSlot.HEAD));
        // The entry sets no slot, and the sword is expected in the main hand.
        assertTrue(item(zombie.m_6844_(EquipmentSlot.MAINHAND)).endsWith("_sword"));
        // duration 30 gives 600, so the config counts seconds and the effect counts 20 ticks per
        // second.
        assertEquals(600, effect(zombie, "minecraft:speed").m_19557_());
        assertEquals(1, effect(zombie, "minecraft:speed").m_19564_());
        assertFalse(effect(zombie, "minecraft:speed").m_19572_());
    }

    @Test
    void theFilterTagTemplateWinsOverTheUnfilteredOneOnJoin() {
        MobTemplate plain = new MobTemplate();
        plain.attributes.put("minecraft:generic.max_health", 30.0);
        MobTemplate boss = new MobTemplate();
        boss.filter.enabled = true;
        boss.filter.tag = "boss";
        boss.attributes.put("minecraft:generic.max_health", 80.0);
        TemplateManager.updateTemplate(ZOMBIE, 0, plain);
        TemplateManager.updateTemplate(ZOMBIE, 1, boss);

        // The boss-tagged zombie gets 80 even though the unfiltered template comes first in the
        // list.
        assertEquals(80.0f, summonZombie(" {ForgeData:{boss:1b}}").m_21233_());
        // Starting over removes the tagged zombie, so the next summonZombie can only find an
        // untagged one; the templates must be stored again.
        TestGame.fresh();
        TemplateManager.updateTemplate(ZOMBIE, 0, plain);
        TemplateManager.updateTemplate(ZOMBIE, 1, boss);
        // Without the tag the boss template is skipped and the unfiltered 30 applies.
        assertEquals(30.0f, summonZombie("").m_21233_());
    }

    @Test
    void aFilteredTemplateReachesOnlyTaggedLoadedMobsOnSaveAndOnApply() {
        Mob untagged = summonZombie("");
        TestGame.input("/summon minecraft:zombie 5 64 5 {ForgeData:{vme_marked:1b}}");
        Mob tagged = null;
        // The tagged zombie is whichever zombie is not the object summonZombie already returned.
        for (Entity e : TestGame.level().m_8583_()) {
            if (e.m_6095_() == EntityType.ZOMBIE && e != untagged) tagged = (Mob) e;
        }
        MobTemplate t = new MobTemplate();
        t.filter.enabled = true;
        t.filter.tag = "vme_marked";
        t.attributes.put("minecraft:generic.max_health", 100.0);
        TemplateManager.updateTemplate(ZOMBIE, 0, t);
        // Saving reapplies only to loaded mobs carrying vme_marked; the untagged zombie keeps its
        // default 20.
        assertEquals(List.of(100.0f, 20.0f), List.of(tagged.m_21233_(), untagged.m_21233_()), "on Save");

        // Edits the stored template in place without saving. The test relies on getTemplates
        // handing back the object that /vme apply uses, so only that command can bring 60 to the
        // mob.
        TemplateManager.getTemplates(ZOMBIE).get(0).attributes.put("minecraft:generic.max_health", 60.0);
        TestGame.input("/vme apply");
        assertEquals(List.of(60.0f, 20.0f), List.of(tagged.m_21233_(), untagged.m_21233_()), "on /vme apply");
    }

    @Test
    void weightedDrawsNeverPickAWeightOfZeroOrLess() {
        MobTemplate t = new MobTemplate();
        MobTemplate.RandomEquipmentEntry hand = new MobTemplate.RandomEquipmentEntry();
        // Weights 0 and -1 must never win, leaving the stone sword as the only choice. With its
        // shield at weight 0, the offhand entry has no candidate left, so that slot stays empty.
        hand.candidates.add(candidate("minecraft:iron_sword", 0));
        hand.candidates.add(candidate("minecraft:diamond_sword", -1));
        hand.candidates.add(candidate("minecraft:stone_sword", 2));
        MobTemplate.RandomEquipmentEntry offHand = new MobTemplate.RandomEquipmentEntry();
        offHand.slot = "offhand";
        offHand.candidates.add(candidate("minecraft:shield", 0));
        t.randomEquipment.add(hand);
        t.randomEquipment.add(offHand);
        // Twenty fresh zombies make it unlikely that a draw able to pick a zero or negative weight
        // would still pass.
        for (int i = 0; i < 20; i++) {
            Mob zombie = EntityType.ZOMBIE.m_20615_(TestGame.level());
            TemplateManager.applyTemplate(zombie, t);
            assertEquals("minecraft:stone_sword", item(zombie.m_6844_(EquipmentSlot.MAINHAND)));
            assertTrue(zombie.m_6844_(EquipmentSlot.OFFHAND).m_41619_());
        }
    }

    @Test
    void unknownItemAndEffectIdsAreSkipped() {
        MobTemplate t = new MobTemplate();
        t.armorSlots[0] = new MobTemplate.EquipmentConfig();
        // An id with no registered item leaves the head slot empty without stopping the rest of
        // the apply, as the main hand check shows.
        t.armorSlots[0].item = "minecraft:no_such_helmet";
        t.mainHand.item = "minecraft:iron_sword";
        MobTemplate.PotionEffectConfig unknown = new MobTemplate.PotionEffectConfig();
        unknown.id = "minecraft:no_such_effect";
        MobTemplate.PotionEffectConfig known = new MobTemplate.PotionEffectConfig();
        known.id = "minecraft:glowing";
        t.potionEffects.add(unknown);
        t.potionEffects.add(known);
        Mob zombie = EntityType.ZOMBIE.m_20615_(TestGame.level());
        TemplateManager.applyTemplate(zombie, t);

        assertTrue(zombie.m_6844_(EquipmentSlot.HEAD).m_41619_());
        assertEquals("minecraft:iron_sword", item(zombie.m_6844_(EquipmentSlot.MAINHAND)));
        // Exactly one effect is active: the unknown id is skipped and only glowing is added.
        assertEquals(1, zombie.m_21220_().size());
        // No duration was set, so 1200 comes from the config's default, which is 60 seconds at 20
        // ticks a second.
        assertEquals(1200, effect(zombie, "minecraft:glowing").m_19557_());
    }

    @Test
    void theDamageCapKeysGoWhenTheValueReturnsToZero() {
        MobTemplate t = new MobTemplate();
        t.damageCapMode = "max_health";
        t.damageCapValue = 0.25;
        Mob zombie = EntityType.ZOMBIE.m_20615_(TestGame.level());
        TemplateManager.applyTemplate(zombie, t);
        // The mode is written to persistent data while the value is above zero.
        assertEquals("max_health", zombie.getPersistentData().m_128461_("vme_damageCapMode"));

        // Reapplying with value 0 must remove both keys, not leave the old mode and value on the
        // mob.
        t.damageCapValue = 0;
        TemplateManager.applyTemplate(zombie, t);
        assertFalse(zombie.getPersistentData().m_128441_("vme_damageCapMode"));
        assertFalse(zombie.getPersistentData().m_128441_("vme_damageCapValue"));
    }
}
