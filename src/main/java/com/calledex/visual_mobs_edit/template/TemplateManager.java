package com.calledex.visual_mobs_edit.template;

import com.calledex.visual_mobs_edit.PersistentDataHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3483;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Holds templates keyed by entity type id in a concurrent map, which is written back to storage on
 * every put.
 */
public class TemplateManager {
    private static final Map<class_2960, MobTemplate> TEMPLATES = new ConcurrentHashMap();

    public static void loadAll() {
        // Clearing first means ids missing from storage do not survive a reload.
        TEMPLATES.clear();
        TEMPLATES.putAll(TemplateStorage.load());
    }

    public static void saveAll() {
        TemplateStorage.save(TEMPLATES);
    }

    public static MobTemplate getTemplate(class_2960 id) {
        return TEMPLATES.get(id);
    }

    /**
     * Returns null both when the type has no registry id and when no template is stored for it.
     */
    public static MobTemplate getTemplate(class_1299<?> type) {
        class_2960 id = class_7923.field_41177.method_10221(type);
        if (id == null) {
            return null;
        }
        return TEMPLATES.get(id);
    }

    public static void putTemplate(class_2960 id, MobTemplate template) {
        // Each put saves the whole map, so N puts in a row cause N full writes.
        TEMPLATES.put(id, template);
        TemplateManager.saveAll();
    }

    public static TemplateListData buildListData() {
        ArrayList<TemplateListData.MobEntry> entries = new ArrayList<TemplateListData.MobEntry>();
        for (Map.Entry<class_5321<class_1299<?>>, class_1299<?>> entry : class_7923.field_41177.method_29722()) {
            class_1299<?> type = entry.getValue();
            // Only types in the four listed class_1311 categories are listed. classify turns
            // field_6302 into hostile, field_6294 and field_6303 into friendly, and the rest into
            // neutral.
            if (type.method_5891() != class_1311.field_6302 && type.method_5891() != class_1311.field_6294 && type.method_5891() != class_1311.field_6303 && type.method_5891() != class_1311.field_17715) continue;
            class_2960 id = ((class_5321)entry.getKey()).method_29177();
            MobTemplate tpl = TEMPLATES.get(id);
            String name = class_2561.method_43471((String)type.method_5882()).getString();
            // A type with no stored template is shown as not enabled.
            entries.add(new TemplateListData.MobEntry(id, name, id.method_12836(), TemplateManager.classify(type), tpl != null && tpl.enabled));
        }
        return new TemplateListData(entries);
    }

    private static String classify(class_1299<?> type) {
        class_1311 cat = type.method_5891();
        if (cat == class_1311.field_6302) {
            return "hostile";
        }
        if (cat == class_1311.field_6294 || cat == class_1311.field_6303) {
            return "friendly";
        }
        return "neutral";
    }

    /**
     * Does nothing without a server. It only touches class_1309 entities whose type has an enabled
     * template.
     */
    public static void applyAllTemplates() {
        MinecraftServer server = TemplateStorage.getServer();
        if (server == null) {
            return;
        }
        for (class_3218 world : server.method_3738()) {
            for (class_1297 entity : world.method_27909()) {
                if (!(entity instanceof class_1309)) continue;
                class_1309 living = (class_1309)entity;
                class_2960 id = (class_2960)class_7923.field_41177.method_10221(living.method_5864());
                MobTemplate tpl = TEMPLATES.get(id);
                if (tpl == null || !tpl.enabled) continue;
                TemplateManager.applyTemplate(living, tpl);
            }
        }
    }

    /**
     * Unlike applyAllTemplates, this ignores template.enabled and applies to every matching
     * class_1309 entity.
     */
    public static void applyTemplateToExisting(class_2960 mobId, MobTemplate template) {
        MinecraftServer server = TemplateStorage.getServer();
        if (server == null) {
            return;
        }
        for (class_3218 world : server.method_3738()) {
            for (class_1297 entity : world.method_27909()) {
                if (!mobId.equals(class_7923.field_41177.method_10221(entity.method_5864())) || !(entity instanceof class_1309)) continue;
                class_1309 living = (class_1309)entity;
                TemplateManager.applyTemplate(living, template);
            }
        }
    }

    /**
     * Attribute keys that fail to parse, are not registered, or that the entity lacks are skipped
     * silently. Toggles and resistances are written only when their key is present, so absent keys
     * leave earlier stored flags as they were.
     */
    public static void applyTemplate(class_1309 entity, MobTemplate template) {
        PersistentDataHolder dataHolder = (PersistentDataHolder)entity;
        for (Map.Entry<String, Double> attr : template.attributes.entrySet()) {
            class_2960 attrId = class_2960.method_12829((String)attr.getKey());
            if (attrId == null) continue;
            class_7923.field_41190.method_55841(attrId).ifPresent(holder -> {
                if (entity.method_5996((class_6880)holder) != null) {
                    double value = attr.getValue();
                    // Movement speed is stored as a multiplier of the mob type's base speed
                    if (((String)attr.getKey()).equals("minecraft:generic.movement_speed")) {
                        // The base comes from a fresh instance of the same type, not from this
                        // entity, because this method overwrites the entity's own value. It falls
                        // back to 0.25 when that instance is not a class_1309. For example, a
                        // multiplier of 1.5 over a base of 0.25 sets 0.375.
                        class_1297 dummy = entity.method_5864().method_5883(entity.method_37908());
                        double baseSpeed = 0.25;
                        if (dummy instanceof class_1309) {
                            class_1309 living = (class_1309)dummy;
                            baseSpeed = living.method_5996(class_5134.field_23719).method_6201();
                            dummy.method_31472();
                        }
                        value = baseSpeed * attr.getValue();
                    }
                    entity.method_5996((class_6880)holder).method_6192(value);
                }
            });
        }
        // Expert attributes run after the regular ones and are set as-is with no speed scaling, so
        // a key present in both ends with the expert value.
        for (Map.Entry attr : template.expertAttributes.entrySet()) {
            class_2960 attrId = class_2960.method_12829((String)((String)attr.getKey()));
            if (attrId == null) continue;
            class_7923.field_41190.method_55841(attrId).ifPresent(holder -> {
                if (entity.method_5996((class_6880)holder) != null) {
                    entity.method_5996((class_6880)holder).method_6192(((Double)attr.getValue()).doubleValue());
                }
            });
        }
        // Placed after both attribute loops so that method_6063 reflects the values just written.
        if (entity.method_5996(class_5134.field_23716) != null) {
            entity.method_6033(entity.method_6063());
        }
        // Scale is always written, even when the template leaves it at its default.
        dataHolder.vme$getPersistentData().method_10549("vme_scale", template.scale);
        if (template.aiToggles.containsKey("burn_in_sun")) {
            dataHolder.vme$getPersistentData().method_10556("vme_burnInSun", (boolean)template.aiToggles.get("burn_in_sun"));
        }
        // pickup_items is applied directly to class_1308 instances rather than stored in
        // persistent data. Other types ignore it.
        if (template.aiToggles.containsKey("pickup_items") && entity instanceof class_1308) {
            class_1308 mob = (class_1308)entity;
            mob.method_5952(template.aiToggles.get("pickup_items").booleanValue());
        }
        if (template.aiToggles.containsKey("pushed_by_fluid")) {
            dataHolder.vme$getPersistentData().method_10556("vme_pushedByFluid", (boolean)template.aiToggles.get("pushed_by_fluid"));
        }
        if (template.aiToggles.containsKey("break_blocks")) {
            dataHolder.vme$getPersistentData().method_10556("vme_breakBlocks", (boolean)template.aiToggles.get("break_blocks"));
        }
        if (template.resistances.containsKey("fire")) {
            dataHolder.vme$getPersistentData().method_10556("vme_fireImmune", (boolean)template.resistances.get("fire"));
        }
        if (template.resistances.containsKey("glowing")) {
            dataHolder.vme$getPersistentData().method_10556("vme_glowing", (boolean)template.resistances.get("glowing"));
        }
        if (template.resistances.containsKey("rideable")) {
            dataHolder.vme$getPersistentData().method_10556("vme_rideable", (boolean)template.resistances.get("rideable"));
        }
    }

    /**
     * An unknown id gives an empty MobTemplate. With no server, or when the dummy is not a
     * class_1309, the fixed attribute values below are used.
     */
    public static MobTemplate getDefaultTemplate(class_2960 id) {
        MobTemplate def = new MobTemplate();
        class_1299<?> type = (class_1299<?>)class_7923.field_41177.method_10223(id);
        if (type == null) {
            return def;
        }
        MinecraftServer server = TemplateStorage.getServer();
        class_1937 level = server != null ? server.method_30002() : null;
        class_1297 dummy = level != null ? type.method_5883(level) : null;
        if (dummy instanceof class_1309) {
            class_1309 living = (class_1309)dummy;
            if (living.method_5996(class_5134.field_23716) != null) {
                def.attributes.put("minecraft:generic.max_health", living.method_5996(class_5134.field_23716).method_6201());
            }
            if (living.method_5996(class_5134.field_23724) != null) {
                def.attributes.put("minecraft:generic.armor", living.method_5996(class_5134.field_23724).method_6201());
            }
            if (living.method_5996(class_5134.field_23725) != null) {
                def.attributes.put("minecraft:generic.armor_toughness", living.method_5996(class_5134.field_23725).method_6201());
            }
            // Speed defaults to 1.0 because applyTemplate treats this value as a multiplier of the
            // type's base speed.
            def.attributes.put("minecraft:generic.movement_speed", 1.0);
            if (living.method_5996(class_5134.field_23721) != null) {
                def.attributes.put("minecraft:generic.attack_damage", living.method_5996(class_5134.field_23721).method_6201());
            }
            if (living.method_5996(class_5134.field_23723) != null) {
                def.attributes.put("minecraft:generic.attack_speed", living.method_5996(class_5134.field_23723).method_6201());
            }
            if (living.method_5996(class_5134.field_23718) != null) {
                def.attributes.put("minecraft:generic.knockback_resistance", living.method_5996(class_5134.field_23718).method_6201());
            }
            if (living.method_5996(class_5134.field_23717) != null) {
                def.attributes.put("minecraft:generic.follow_range", living.method_5996(class_5134.field_23717).method_6201());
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
        if (dummy instanceof class_1308) {
            class_1308 mob = (class_1308)dummy;
            boolean sun = false;
            try {
                // The method is looked up by name through reflection. Any failure leaves sun
                // false.
                Method m = class_1308.class.getDeclaredMethod("isAffectedByDaylight", new Class[0]);
                m.setAccessible(true);
                sun = (Boolean)m.invoke(mob, new Object[0]);
            }
            catch (Exception exception) {
                // keeps false when the method cannot be called
            }
            def.aiToggles.put("burn_in_sun", sun);
            def.aiToggles.put("pickup_items", mob.method_5936());
            def.aiToggles.put("pushed_by_fluid", mob.method_5675());
        } else {
            def.aiToggles.put("burn_in_sun", false);
            def.aiToggles.put("pickup_items", false);
            def.aiToggles.put("pushed_by_fluid", true);
        }
        boolean canGrief = true;
        def.aiToggles.put("break_blocks", canGrief);
        // Resistances and type tags are filled only for class_1309 dummies. Otherwise these maps
        // stay as MobTemplate builds them.
        if (dummy instanceof class_1309) {
            class_1309 living = (class_1309)dummy;
            def.resistances.put("fire", living.method_5753());
            def.resistances.put("fall", false);
            def.resistances.put("projectile", false);
            def.resistances.put("magic", false);
            def.resistances.put("explosion", false);
            def.resistances.put("glowing", false);
            def.resistances.put("rideable", false);
            def.entityTypeTags.put("undead", living.method_5864().method_20210(class_3483.field_46232));
            def.entityTypeTags.put("arthropod", living.method_5864().method_20210(class_3483.field_48289));
            def.entityTypeTags.put("illager", living.method_5864().method_20210(class_3483.field_48287));
            def.entityTypeTags.put("water", living.method_5864().method_20210(class_3483.field_48288));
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
        def.spawnConditions.biomes = new ArrayList<String>();
        // The dummy only supplies values; it is passed to method_31472 once every read above is
        // done.
        if (dummy != null) {
            dummy.method_31472();
        }
        return def;
    }
}
