package com.calledex.visual_mobs_edit.template;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToDoubleFunction;

import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds each entity type id's list of templates in a concurrent map, which is written back to
 * storage on every update.
 */
public class TemplateManager {
    private static final Map<ResourceLocation, List<MobTemplate>> TEMPLATES = new ConcurrentHashMap<>();

    public static void loadAll() {
        // Clearing first means ids missing from storage do not survive a reload.
        TEMPLATES.clear();
        TEMPLATES.putAll(TemplateStorage.load());
    }

    public static void saveAll() {
        TemplateStorage.save(TEMPLATES);
    }

    /**
     * The first template of the id's list, or null when it has none.
     */
    public static MobTemplate getTemplate(ResourceLocation id) {
        return hasAnyTemplate(id) ? TEMPLATES.get(id).get(0) : null;
    }

    /**
     * Returns null both when the type has no registry id and when no template is stored for it.
     */
    public static MobTemplate getTemplate(EntityType<?> type) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (id == null) {
            return null;
        }
        return getTemplate(id);
    }

    public static boolean hasAnyTemplate(ResourceLocation id) {
        List<MobTemplate> list = TEMPLATES.get(id);
        return list != null && !list.isEmpty();
    }

    public static List<MobTemplate> getTemplates(ResourceLocation id) {
        return TEMPLATES.getOrDefault(id, new ArrayList<>());
    }

    public static Set<Map.Entry<ResourceLocation, List<MobTemplate>>> getAllTemplates() {
        return TEMPLATES.entrySet();
    }

    /**
     * The template replaces the one at index, or is appended when index is past the end. The map
     * is then saved and the template applied to the loaded mobs of that type.
     */
    public static void updateTemplate(ResourceLocation id, int index, MobTemplate template) {
        // Each put saves the whole map, so N puts in a row cause N full writes.
        List<MobTemplate> list = TEMPLATES.computeIfAbsent(id, k -> new ArrayList<>());
        if (index < list.size()) list.set(index, template); else list.add(template);
        saveAll();
        applyTemplateToExisting(id, template);
    }

    public static TemplateListData buildListData() {
        List<TemplateListData.MobEntry> entries = new ArrayList<>();
        for (Map.Entry<ResourceKey<EntityType<?>>, EntityType<?>> entry : ForgeRegistries.ENTITY_TYPES.getEntries()) {
            EntityType<?> type = entry.getValue();
            // Only types in the four listed MobCategory categories are listed. classify turns
            // MONSTER into hostile, CREATURE and AMBIENT into friendly, and the rest into
            // neutral.
            if (type.m_20674_() != MobCategory.MONSTER && type.m_20674_() != MobCategory.CREATURE && type.m_20674_() != MobCategory.AMBIENT && type.m_20674_() != MobCategory.MISC) continue;
            ResourceLocation id = entry.getKey().m_135782_();
            List<MobTemplate> tpl = getTemplates(id);
            String name = Component.m_237115_(type.m_20675_()).getString();
            // A type with no enabled template is shown as not modified.
            entries.add(new TemplateListData.MobEntry(id, name, id.m_135827_(), classify(type), tpl.stream().anyMatch(t -> t.enabled), tpl.size()));
        }
        return new TemplateListData(entries);
    }

    private static String classify(EntityType<?> type) {
        MobCategory cat = type.m_20674_();
        if (cat == MobCategory.MONSTER) {
            return "hostile";
        }
        if (cat == MobCategory.CREATURE || cat == MobCategory.AMBIENT) {
            return "friendly";
        }
        return "neutral";
    }

    /**
     * Does nothing without a server. It only touches LivingEntity entities whose type has an
     * enabled template, and applies each enabled template in list order.
     */
    public static void applyAllTemplates() {
        MinecraftServer server = TemplateStorage.getServer();
        if (server == null) {
            return;
        }
        for (ServerLevel world : server.m_129785_()) {
            for (Entity entity : world.m_8583_()) {
                if (!(entity instanceof LivingEntity living)) continue;
                ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(living.m_6095_());
                for (MobTemplate tpl : getTemplates(id)) {
                    if (tpl == null || !tpl.enabled || tpl.filter.enabled && !living.getPersistentData().m_128441_(tpl.filter.tag)) continue;
                    applyTemplate(living, tpl);
                }
            }
        }
    }

    /**
     * Unlike applyAllTemplates, this ignores template.enabled and applies to every matching
     * LivingEntity entity; a filtered template only to those whose persistent data holds its tag.
     */
    public static void applyTemplateToExisting(ResourceLocation mobId, MobTemplate template) {
        MinecraftServer server = TemplateStorage.getServer();
        if (server == null) {
            return;
        }
        for (ServerLevel world : server.m_129785_()) {
            for (Entity entity : world.m_8583_()) {
                if (!mobId.equals(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_())) || !(entity instanceof LivingEntity living)) continue;
                if (template.filter.enabled && !living.getPersistentData().m_128441_(template.filter.tag)) continue;
                applyTemplate(living, template);
            }
        }
    }

    /**
     * Attribute keys that fail to parse, are not registered, or that the entity lacks are skipped
     * silently. Toggles and resistances are written only when their key is present, so absent keys
     * leave earlier stored flags as they were.
     */
    public static void applyTemplate(LivingEntity entity, MobTemplate template) {
        for (Map.Entry<String, Double> attr : template.attributes.entrySet()) {
            ResourceLocation attrId = ResourceLocation.m_135820_(attr.getKey());
            if (attrId == null) continue;
            Optional.ofNullable(ForgeRegistries.ATTRIBUTES.getValue(attrId)).ifPresent(holder -> {
                if (entity.m_21051_(holder) != null) {
                    double value = attr.getValue();
                    // Movement speed is stored as a multiplier of the mob type's base speed
                    if (attr.getKey().equals("minecraft:generic.movement_speed")) {
                        // The base comes from a fresh instance of the same type, not from this
                        // entity, because this method overwrites the entity's own value. It falls
                        // back to 0.25 when that instance is not a LivingEntity. For example, a
                        // multiplier of 1.5 over a base of 0.25 sets 0.375.
                        Entity dummy = entity.m_6095_().m_20615_(entity.m_9236_());
                        double baseSpeed = 0.25;
                        if (dummy instanceof LivingEntity living) {
                            baseSpeed = living.m_21051_(Attributes.f_22279_).m_22115_();
                            dummy.m_146870_();
                        }
                        value = baseSpeed * attr.getValue();
                    }
                    entity.m_21051_(holder).m_22100_(value);
                }
            });
        }
        // Expert attributes run after the regular ones and are set as-is with no speed scaling, so
        // a key present in both ends with the expert value.
        for (Map.Entry<String, Double> attr : template.expertAttributes.entrySet()) {
            ResourceLocation attrId = ResourceLocation.m_135820_(attr.getKey());
            if (attrId == null) continue;
            Optional.ofNullable(ForgeRegistries.ATTRIBUTES.getValue(attrId)).ifPresent(holder -> {
                if (entity.m_21051_(holder) != null) {
                    entity.m_21051_(holder).m_22100_(attr.getValue());
                }
            });
        }
        // Random attributes draw their base value from the range, still before the health reset so a
        // random max health counts.
        for (Map.Entry<String, MobTemplate.DoubleRange> attr : template.randomAttributes.entrySet()) {
            ResourceLocation attrId = ResourceLocation.m_135820_(attr.getKey());
            if (attrId == null) continue;
            Optional.ofNullable(ForgeRegistries.ATTRIBUTES.getValue(attrId)).ifPresent(holder -> {
                if (entity.m_21051_(holder) != null) {
                    entity.m_21051_(holder).m_22100_(attr.getValue().getRandom(entity.m_217043_()));
                }
            });
        }
        // Only mobs with a jump strength attribute (horses) take the template's value.
        if (entity.m_21051_(Attributes.f_22288_) != null) {
            entity.m_21051_(Attributes.f_22288_).m_22100_(template.jumpStrength);
        }
        // Placed after the attribute loops so that m_21233_ reflects the values just written.
        if (entity.m_21051_(Attributes.f_22276_) != null) {
            entity.m_21153_(entity.m_21233_());
        }
        // Scale is always written, even when the template leaves it at its default.
        entity.getPersistentData().m_128347_("vme_scale", template.scale);
        if (template.aiToggles.containsKey("burn_in_sun")) {
            entity.getPersistentData().m_128379_("vme_burnInSun", template.aiToggles.get("burn_in_sun"));
        }
        // pickup_items is applied directly to Mob instances rather than stored in
        // persistent data. Other types ignore it.
        if (template.aiToggles.containsKey("pickup_items") && entity instanceof Mob mob) {
            mob.m_21553_(template.aiToggles.get("pickup_items"));
        }
        if (template.aiToggles.containsKey("pushed_by_fluid")) {
            entity.getPersistentData().m_128379_("vme_pushedByFluid", template.aiToggles.get("pushed_by_fluid"));
        }
        if (template.aiToggles.containsKey("break_blocks")) {
            entity.getPersistentData().m_128379_("vme_breakBlocks", template.aiToggles.get("break_blocks"));
        }
        if (template.resistances.containsKey("fire")) {
            entity.getPersistentData().m_128379_("vme_fireImmune", template.resistances.get("fire"));
        }
        if (template.resistances.containsKey("fall")) {
            entity.getPersistentData().m_128379_("vme_fallImmune", template.resistances.get("fall"));
        }
        if (template.resistances.containsKey("projectile")) {
            entity.getPersistentData().m_128379_("vme_projectileImmune", template.resistances.get("projectile"));
        }
        if (template.resistances.containsKey("magic")) {
            entity.getPersistentData().m_128379_("vme_magicImmune", template.resistances.get("magic"));
        }
        if (template.resistances.containsKey("explosion")) {
            entity.getPersistentData().m_128379_("vme_explosionImmune", template.resistances.get("explosion"));
        }
        if (template.resistances.containsKey("glowing")) {
            entity.getPersistentData().m_128379_("vme_glowing", template.resistances.get("glowing"));
        }
        if (template.resistances.containsKey("rideable")) {
            entity.getPersistentData().m_128379_("vme_rideable", template.resistances.get("rideable"));
        }
        // A cap value of 0 means no cap, so the keys are removed rather than capping every hit at 0.
        if (template.damageCapValue > 0) {
            entity.getPersistentData().m_128359_("vme_damageCapMode", template.damageCapMode);
            entity.getPersistentData().m_128347_("vme_damageCapValue", template.damageCapValue);
        } else {
            entity.getPersistentData().m_128473_("vme_damageCapMode");
            entity.getPersistentData().m_128473_("vme_damageCapValue");
        }
        // Armor slots follow the editor's slot labels: head, chest, legs, feet.
        EquipmentSlot[] armor = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < armor.length; i++) {
            if (template.armorSlots[i] != null) equip(entity, armor[i], template.armorSlots[i]);
        }
        equip(entity, EquipmentSlot.MAINHAND, template.mainHand);
        equip(entity, EquipmentSlot.OFFHAND, template.offHand);
        for (MobTemplate.RandomEquipmentEntry entry : template.randomEquipment) {
            MobTemplate.RandomEquipmentEntry.WeightedItem w = pickWeighted(entry.candidates, c -> c.weight, entity.m_217043_());
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (w != null && slot.m_20751_().equals(entry.slot)) {
                    equip(entity, slot, w.item, w.nbt, w.durability, w.enchantments, w.dropChance);
                }
            }
        }
        for (MobTemplate.PotionEffectConfig effect : template.potionEffects) {
            addEffect(entity, effect.id, effect.duration, effect.amplifier, effect.showParticles);
        }
        for (MobTemplate.RandomPotionEntry entry : template.randomPotionEffects) {
            MobTemplate.RandomPotionEntry.WeightedEffect w = pickWeighted(entry.candidates, c -> c.weight, entity.m_217043_());
            if (w != null) addEffect(entity, w.id, w.duration, w.amplifier, w.showParticles);
        }
    }

    private static void equip(LivingEntity entity, EquipmentSlot slot, MobTemplate.EquipmentConfig cfg) {
        equip(entity, slot, cfg.item, cfg.nbt, cfg.durability, cfg.enchantments, cfg.dropChance);
    }

    /**
     * Puts a stack of the item in the slot. An empty item id leaves the slot as it is and an
     * unknown one is skipped; bad NBT is ignored, as onSpawnNbt is. A durability of 0 or more is
     * the durability left.
     */
    private static void equip(LivingEntity entity, EquipmentSlot slot, String item, String nbt, int durability,
                              List<MobTemplate.EnchantmentConfig> enchantments, float dropChance) {
        ResourceLocation itemId = ResourceLocation.m_135820_(item);
        if (item.isEmpty() || itemId == null || !ForgeRegistries.ITEMS.containsKey(itemId)) return;
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(itemId));
        if (!nbt.isBlank()) {
            try {
                stack.m_41784_().m_128391_(TagParser.m_129359_(nbt));
            } catch (Exception e) {
                // Invalid NBT is ignored
            }
        }
        for (MobTemplate.EnchantmentConfig e : enchantments) {
            ResourceLocation enchantmentId = ResourceLocation.m_135820_(e.id);
            Enchantment enchantment = enchantmentId == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(enchantmentId);
            if (enchantment == null) continue;
            int span = e.levelMax - e.levelMin;
            stack.m_41663_(enchantment, span > 0 ? e.levelMin + entity.m_217043_().m_188503_(span + 1) : e.levelMin);
        }
        if (durability >= 0) stack.m_41721_(stack.m_41776_() - durability);
        entity.m_8061_(slot, stack);
        if (entity instanceof Mob mob) mob.m_21409_(slot, dropChance);
    }

    /**
     * The duration is in seconds, as the editor shows it. An unknown effect id is skipped.
     */
    private static void addEffect(LivingEntity entity, String id, int seconds, int amplifier, boolean showParticles) {
        ResourceLocation effectId = ResourceLocation.m_135820_(id);
        MobEffect effect = effectId == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(effectId);
        if (effect != null) entity.m_7292_(new MobEffectInstance(effect, seconds * 20, amplifier, false, showParticles));
    }

    /**
     * Draws one candidate by weight. Weights of 0 or less are never drawn; with no candidate left
     * the result is null.
     */
    private static <T> T pickWeighted(List<T> candidates, ToDoubleFunction<T> weight, RandomSource random) {
        double left = random.m_188500_() * candidates.stream().mapToDouble(weight).filter(w -> w > 0).sum();
        T last = null;
        for (T candidate : candidates) {
            double w = weight.applyAsDouble(candidate);
            if (w <= 0) continue;
            last = candidate;
            left -= w;
            if (left < 0) return candidate;
        }
        return last;
    }

    /**
     * An unknown id gives an empty MobTemplate. With no server, or when the dummy is not a
     * LivingEntity, the fixed attribute values below are used.
     */
    public static MobTemplate getDefaultTemplate(ResourceLocation id) {
        MobTemplate def = new MobTemplate();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.containsKey(id) ? ForgeRegistries.ENTITY_TYPES.getValue(id) : null;
        if (type == null) {
            return def;
        }
        MinecraftServer server = TemplateStorage.getServer();
        Level level = server != null ? server.m_129783_() : null;
        Entity dummy = level != null ? type.m_20615_(level) : null;
        if (dummy instanceof LivingEntity living) {
            if (living.m_21051_(Attributes.f_22276_) != null) {
                def.attributes.put("minecraft:generic.max_health", living.m_21051_(Attributes.f_22276_).m_22115_());
            }
            if (living.m_21051_(Attributes.f_22284_) != null) {
                def.attributes.put("minecraft:generic.armor", living.m_21051_(Attributes.f_22284_).m_22115_());
            }
            if (living.m_21051_(Attributes.f_22285_) != null) {
                def.attributes.put("minecraft:generic.armor_toughness", living.m_21051_(Attributes.f_22285_).m_22115_());
            }
            // Speed defaults to 1.0 because applyTemplate treats this value as a multiplier of the
            // type's base speed.
            def.attributes.put("minecraft:generic.movement_speed", 1.0);
            if (living.m_21051_(Attributes.f_22281_) != null) {
                def.attributes.put("minecraft:generic.attack_damage", living.m_21051_(Attributes.f_22281_).m_22115_());
            }
            if (living.m_21051_(Attributes.f_22283_) != null) {
                def.attributes.put("minecraft:generic.attack_speed", living.m_21051_(Attributes.f_22283_).m_22115_());
            }
            if (living.m_21051_(Attributes.f_22278_) != null) {
                def.attributes.put("minecraft:generic.knockback_resistance", living.m_21051_(Attributes.f_22278_).m_22115_());
            }
            if (living.m_21051_(Attributes.f_22277_) != null) {
                def.attributes.put("minecraft:generic.follow_range", living.m_21051_(Attributes.f_22277_).m_22115_());
            }
        } else {
            def.attributes.put("minecraft:generic.max_health", 20.0);
            def.attributes.put("minecraft:generic.armor", 0.0);
            def.attributes.put("minecraft:generic.armor_toughness", 0.0);
            def.attributes.put("minecraft:generic.movement_speed", 1.0);
            def.attributes.put("minecraft:generic.attack_damage", 2.0);
            def.attributes.put("minecraft:generic.attack_speed", 4.0);
            def.attributes.put("minecraft:generic.knockback_resistance", 0.0);
            def.attributes.put("minecraft:generic.follow_range", 35.0);
        }
        if (dummy instanceof Mob mob) {
            boolean sun = false;
            try {
                // The method is looked up by name through reflection. Any failure leaves sun
                // false.
                Method m = Mob.class.getDeclaredMethod("isAffectedByDaylight");
                m.setAccessible(true);
                sun = (Boolean)m.invoke(mob);
            }
            catch (Exception exception) {
                // keeps false when the method cannot be called
            }
            def.aiToggles.put("burn_in_sun", sun);
            def.aiToggles.put("pickup_items", mob.m_21531_());
            def.aiToggles.put("pushed_by_fluid", mob.m_6063_());
        } else {
            def.aiToggles.put("burn_in_sun", false);
            def.aiToggles.put("pickup_items", false);
            def.aiToggles.put("pushed_by_fluid", true);
        }
        def.aiToggles.put("break_blocks", true);
        // Resistances and type tags are filled only for LivingEntity dummies. Otherwise these maps
        // stay as MobTemplate builds them.
        if (dummy instanceof LivingEntity living) {
            def.resistances.put("fire", living.m_5825_());
            def.resistances.put("fall", false);
            def.resistances.put("projectile", false);
            def.resistances.put("magic", false);
            def.resistances.put("explosion", false);
            def.resistances.put("glowing", false);
            def.resistances.put("rideable", false);
            def.entityTypeTags.put("undead", living.m_6336_() == MobType.f_21641_);
            def.entityTypeTags.put("arthropod", living.m_6336_() == MobType.f_21642_);
            def.entityTypeTags.put("illager", living.m_6336_() == MobType.f_21643_);
            def.entityTypeTags.put("water", living.m_6336_() == MobType.f_21644_);
        }
        // Spawn defaults are disabled, weight 10, 1 to 3 per group, light 0 to 15, height -64 to
        // 320, and no biomes.
        def.spawnConditions.enabled = false;
        def.spawnConditions.weight = 10;
        def.spawnConditions.minCount = 1;
        def.spawnConditions.maxCount = 3;
        def.spawnConditions.minLight = 0;
        def.spawnConditions.maxLight = 15;
        def.spawnConditions.minHeight = -64;
        def.spawnConditions.maxHeight = 320;
        def.spawnConditions.biomes = new ArrayList<>();
        // The dummy only supplies values; it is passed to m_146870_ once every read above is
        // done.
        if (dummy != null) {
            dummy.m_146870_();
        }
        return def;
    }
}
