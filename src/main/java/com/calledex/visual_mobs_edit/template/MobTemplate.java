/*
 * Holds one mob's editable configuration as public fields with defaults, and encodes it to and
 * decodes it from a FriendlyByteBuf by hand. writeToBuf walks the fields in a fixed order, and
 * readFromBuf reads them back in that same order into a fresh instance. Each nested class handles
 * its own part the same way, through its own writeToBuf and static readFromBuf. The buffer carries
 * no field names or version, so a field added, removed or reordered on one side must be mirrored
 * on the other, or every later value is misread. deepCopy takes a separate route, a Gson JSON
 * round trip.
 */
package com.calledex.visual_mobs_edit.template;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.RandomSource;

public class MobTemplate {
    public boolean enabled = true;
    public Map<String, Double> attributes = new HashMap<>();
    public Map<String, Boolean> aiToggles = new HashMap<>();
    public Map<String, Boolean> resistances = new HashMap<>();
    public Map<String, Boolean> entityTypeTags = new HashMap<>();

    public double scale = 1.0;

    public Map<String, Double> expertAttributes = new HashMap<>();

    public Filter filter = new Filter();

    public SpawnConditions spawnConditions = new SpawnConditions();

    public double jumpStrength = 0.7;

    public Map<String, DoubleRange> randomAttributes = new HashMap<>();

    public List<AdvancedSpawnRule> advancedSpawnRules = new ArrayList<>();
    public List<SpawnRegistration> customSpawnRegistrations = new ArrayList<>();

    public String damageCapMode = "absolute";
    public double damageCapValue = 0.0;

    public float persecond = 0.1f;
    public int attempts = 8;
    public int minDist = 24;
    public int maxDist = 120;
    public boolean useSummon = false;
    public int maxNearby = -1;
    public int nearbyRadius = 32;
    public int maxGlobal = -1;

    /**
     * Elements start null and stay null until a slot is configured. writeToBuf walks the array's
     * actual length, but readFromBuf always reads exactly four entries, so this length must stay 4
     * for the two to line up.
     */
    public EquipmentConfig[] armorSlots = new EquipmentConfig[4];
    /**
     * mainHand and offHand are written with no presence flag. They must be non-null when
     * writeToBuf runs, since their own writeToBuf is called on them directly.
     */
    public EquipmentConfig mainHand = new EquipmentConfig();
    public EquipmentConfig offHand = new EquipmentConfig();

    public List<RandomEquipmentEntry> randomEquipment = new ArrayList<>();

    public List<PotionEffectConfig> potionEffects = new ArrayList<>();

    public List<RandomPotionEntry> randomPotionEffects = new ArrayList<>();

    /**
     * Names of the MobSpawnType values disabled for this mob, edited by DisableSpawnTypeScreen.
     */
    public Set<String> disabledSpawnTypes = new HashSet<>();

    /**
     * Encodes the template field by field. The order of calls here is the wire format and must
     * match readFromBuf step for step. For example, moving scale below expertAttributes on only
     * one side would make the reader take map data as a double.
     */
    public void writeToBuf(FriendlyByteBuf buf) {
        buf.writeBoolean(enabled);
        buf.m_236831_(attributes, FriendlyByteBuf::m_130070_,
            FriendlyByteBuf::writeDouble);
        buf.m_236831_(aiToggles, FriendlyByteBuf::m_130070_,
            FriendlyByteBuf::writeBoolean);
        buf.m_236831_(
            resistances,
            FriendlyByteBuf::m_130070_,
            FriendlyByteBuf::writeBoolean
        );
        buf.m_236831_(
            entityTypeTags,
            FriendlyByteBuf::m_130070_,
            FriendlyByteBuf::writeBoolean
        );

        buf.writeDouble(scale);
        buf.m_236831_(
            expertAttributes,
            FriendlyByteBuf::m_130070_,
            FriendlyByteBuf::writeDouble
        );

        // Filter has no codec of its own, so its two fields are written inline here and read back
        // inline in readFromBuf.
        buf.writeBoolean(filter.enabled);
        buf.m_130070_(filter.tag);

        // Inside MobTemplate the simple name SpawnConditions resolves to the nested class below,
        // not the top-level one in this package. Their field sets and encodings differ.
        spawnConditions.writeToBuf(buf);

        buf.writeDouble(jumpStrength);

        // Each range contributes its min and then its max as two doubles after its key.
        buf.m_236831_(randomAttributes, FriendlyByteBuf::m_130070_,
            (fb, range) -> range.writeToBuf(fb));

        buf.m_236828_(advancedSpawnRules, (fb, rule) -> rule.writeToBuf(fb));

        buf.m_130070_(damageCapMode);
        buf.writeDouble(damageCapValue);

        buf.m_236828_(customSpawnRegistrations,
            (fb, reg) -> reg.writeToBuf(fb));

        buf.writeFloat(persecond);
        buf.m_130130_(attempts);
        buf.m_130130_(minDist);
        buf.m_130130_(maxDist);
        buf.writeBoolean(useSummon);
        buf.m_130130_(maxNearby);
        buf.m_130130_(nearbyRadius);
        buf.m_130130_(maxGlobal);

        // Every slot gets a presence flag first. With only slot 2 set, the loop writes false,
        // false, true plus that slot's config, then false.
        for (EquipmentConfig eq : armorSlots) {
            buf.writeBoolean(eq != null);
            if (eq != null) eq.writeToBuf(buf);
        }
        // Written unconditionally, unlike the armor slots.
        mainHand.writeToBuf(buf);
        offHand.writeToBuf(buf);

        buf.m_236828_(randomEquipment,
            (fb, entry) -> entry.writeToBuf(fb));

        buf.m_236828_(potionEffects,
            (fb, pe) -> pe.writeToBuf(fb));

        buf.m_236828_(randomPotionEffects,
            (fb, entry) -> entry.writeToBuf(fb));
    }

    /**
     * Starts from a default template and overwrites fields in the order writeToBuf wrote them. The
     * default Filter and armorSlots array are kept and filled in place, while maps, lists and the
     * other nested objects are replaced by freshly read ones.
     */
    public static MobTemplate readFromBuf(FriendlyByteBuf buf) {
        MobTemplate template = new MobTemplate();
        template.enabled = buf.readBoolean();
        template.attributes = buf.m_236847_(
            FriendlyByteBuf::m_130277_,
            FriendlyByteBuf::readDouble
        );
        template.aiToggles = buf.m_236847_(
            FriendlyByteBuf::m_130277_,
            FriendlyByteBuf::readBoolean
        );
        template.resistances = buf.m_236847_(
            FriendlyByteBuf::m_130277_,
            FriendlyByteBuf::readBoolean
        );
        template.entityTypeTags = buf.m_236847_(
            FriendlyByteBuf::m_130277_,
            FriendlyByteBuf::readBoolean
        );

        template.scale = buf.readDouble();
        template.expertAttributes = buf.m_236847_(
            FriendlyByteBuf::m_130277_,
            FriendlyByteBuf::readDouble
        );

        // Fills the Filter instance created by the constructor rather than building a new one.
        template.filter.enabled = buf.readBoolean();
        template.filter.tag = buf.m_130277_();

        template.spawnConditions = SpawnConditions.readFromBuf(buf);

        template.jumpStrength = buf.readDouble();

        template.randomAttributes = buf.m_236847_(FriendlyByteBuf::m_130277_, DoubleRange::readFromBuf);

        template.advancedSpawnRules = buf.m_236845_(AdvancedSpawnRule::readFromBuf);

        template.damageCapMode = buf.m_130277_();
        template.damageCapValue = buf.readDouble();

        template.customSpawnRegistrations = buf.m_236845_(SpawnRegistration::readFromBuf);

        template.persecond = buf.readFloat();
        template.attempts = buf.m_130242_();
        template.minDist = buf.m_130242_();
        template.maxDist = buf.m_130242_();
        template.useSummon = buf.readBoolean();
        template.maxNearby = buf.m_130242_();
        template.nearbyRadius = buf.m_130242_();
        template.maxGlobal = buf.m_130242_();

        // Reads four presence flags. A slot whose flag is false keeps the null it had in the new
        // template's array.
        for (int i = 0; i < 4; i++) {
            if (buf.readBoolean()) {
                template.armorSlots[i] = EquipmentConfig.readFromBuf(buf);
            }
        }
        template.mainHand = EquipmentConfig.readFromBuf(buf);
        template.offHand = EquipmentConfig.readFromBuf(buf);

        template.randomEquipment = buf.m_236845_(RandomEquipmentEntry::readFromBuf);

        template.potionEffects = buf.m_236845_(PotionEffectConfig::readFromBuf);

        template.randomPotionEffects = buf.m_236845_(RandomPotionEntry::readFromBuf);

        return template;
    }

    /**
     * Serialises this template to a JSON string with Gson and parses it into a new MobTemplate, so
     * nested maps, lists, arrays and objects come back as new instances rather than shared
     * references. It relies on Gson's reflective field mapping, not on the buffer format, so it
     * needs no hand-kept field order.
     */
    public MobTemplate deepCopy() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return gson.fromJson(json, MobTemplate.class);
    }

    /**
     * Holds only data; MobTemplate writes and reads its enabled flag and tag itself.
     */
    public static class Filter {
        public boolean enabled = false;
        public String tag = "vme_marked";
    }

    /**
     * The variant MobTemplate actually stores. It carries more fields than the top-level
     * SpawnConditions and writes them in a different order, so the two encodings cannot be read
     * with each other's reader.
     */
    public static class SpawnConditions {
        public boolean enabled = false;
        public int weight = 10;
        public int minCount = 1;
        public int maxCount = 3;
        public int minLight = 0;
        public int maxLight = 15;
        public int minHeight = -64;
        public int maxHeight = 320;
        public List<String> biomes = new ArrayList<>();
        public String onSpawnNbt = "";
        public int minTime = 0;
        public int maxTime = 24000;
        public int minDayCount = 0;
        public int maxDayCount = Integer.MAX_VALUE;
        public String weather = "";
        /**
         * Uses a boxed Boolean so it can hold three states, null, true or false, and writeToBuf
         * encodes all three.
         */
        public Boolean canSeeSky = null;
        public String difficulty = "";
        public boolean inWater = false;
        public boolean inLava = false;
        public boolean inAir = true;

        public void writeToBuf(FriendlyByteBuf buf) {
            buf.writeBoolean(enabled);
            buf.m_130130_(weight);
            buf.m_130130_(minCount);
            buf.m_130130_(maxCount);
            buf.m_130130_(minLight);
            buf.m_130130_(maxLight);
            buf.m_130130_(minHeight);
            buf.m_130130_(maxHeight);
            buf.m_236828_(biomes,
                FriendlyByteBuf::m_130070_);
            buf.m_130070_(onSpawnNbt);
            buf.m_130130_(minTime);
            buf.m_130130_(maxTime);
            buf.m_130130_(minDayCount);
            buf.m_130130_(maxDayCount);
            buf.m_130070_(weather);
            // A presence flag comes first. Null is sent as a single false, while true is sent as
            // true followed by true.
            buf.writeBoolean(canSeeSky != null);
            if (canSeeSky != null) {
                buf.writeBoolean(canSeeSky);
            }
            buf.m_130070_(difficulty);
            buf.writeBoolean(inWater);
            buf.writeBoolean(inLava);
            buf.writeBoolean(inAir);
        }

        public static SpawnConditions readFromBuf(FriendlyByteBuf buf) {
            SpawnConditions c = new SpawnConditions();
            c.enabled = buf.readBoolean();
            c.weight = buf.m_130242_();
            c.minCount = buf.m_130242_();
            c.maxCount = buf.m_130242_();
            c.minLight = buf.m_130242_();
            c.maxLight = buf.m_130242_();
            c.minHeight = buf.m_130242_();
            c.maxHeight = buf.m_130242_();
            c.biomes = buf.m_236845_(
                FriendlyByteBuf::m_130277_
            );
            c.onSpawnNbt = buf.m_130277_();
            c.minTime = buf.m_130242_();
            c.maxTime = buf.m_130242_();
            c.minDayCount = buf.m_130242_();
            c.maxDayCount = buf.m_130242_();
            c.weather = buf.m_130277_();
            // When the presence flag is false, canSeeSky keeps the null default from the new
            // instance.
            if (buf.readBoolean()) {
                c.canSeeSky = buf.readBoolean();
            }
            c.difficulty = buf.m_130277_();
            c.inWater = buf.readBoolean();
            c.inLava = buf.readBoolean();
            c.inAir = buf.readBoolean();
            return c;
        }
    }

    /**
     * Stores its bounds exactly as given; the constructor does not check or reorder min and max.
     */
    public static class DoubleRange {
        public double min;
        public double max;

        public DoubleRange(double min, double max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Interpolates from min toward max by the random factor. With min 2, max 6 and a factor of
         * 0.5, the result is 2 + 0.5 * 4 = 4. If min exceeds max, the same formula runs from min
         * down toward max.
         */
        public double getRandom(RandomSource random) {
            return min + random.m_188500_() * (max - min);
        }

        public void writeToBuf(FriendlyByteBuf buf) {
            buf.writeDouble(min);
            buf.writeDouble(max);
        }

        public static DoubleRange readFromBuf(FriendlyByteBuf buf) {
            double min = buf.readDouble();
            double max = buf.readDouble();
            return new DoubleRange(min, max);
        }
    }

    public static class AdvancedSpawnRule {
        public String type = "dimension";
        public String value = "";
        public int radius = 10;

        public void writeToBuf(FriendlyByteBuf buf) {
            // A null type or value is replaced by its default before writing, so null fields never
            // reach the buffer from here.
            buf.m_130070_(type != null ? type : "dimension");
            buf.m_130070_(value != null ? value : "");
            buf.m_130130_(radius);
        }

        public static AdvancedSpawnRule readFromBuf(FriendlyByteBuf buf) {
            AdvancedSpawnRule rule = new AdvancedSpawnRule();
            rule.type = buf.m_130277_();
            rule.value = buf.m_130277_();
            rule.radius = buf.m_130242_();
            // Fall back to defaults for missing values
            if (rule.type == null) rule.type = "dimension";
            if (rule.value == null) rule.value = "";
            return rule;
        }
    }

    /**
     * Sent as the biome id, then weight, minCount and maxCount, then the category and dimension
     * strings. Unlike AdvancedSpawnRule, it writes its strings as they are, with no default
     * substitution.
     */
    public static class SpawnRegistration {
        public String biomeId = "minecraft:plains";
        public int weight = 100;
        public int minCount = 1;
        public int maxCount = 3;
        public String category = "creature";
        public String dimension = "";

        public void writeToBuf(FriendlyByteBuf buf) {
            buf.m_130070_(biomeId);
            buf.m_130130_(weight);
            buf.m_130130_(minCount);
            buf.m_130130_(maxCount);
            buf.m_130070_(category);
            buf.m_130070_(dimension);
        }

        public static SpawnRegistration readFromBuf(FriendlyByteBuf buf) {
            SpawnRegistration r = new SpawnRegistration();
            r.biomeId = buf.m_130277_();
            r.weight = buf.m_130242_();
            r.minCount = buf.m_130242_();
            r.maxCount = buf.m_130242_();
            r.category = buf.m_130277_();
            r.dimension = buf.m_130277_();
            return r;
        }
    }

    /**
     * Shared by EquipmentConfig and WeightedItem, which each write a list of these after their own
     * fields. Both levels default to 1.
     */
    public static class EnchantmentConfig {
        public String id = "";
        public int levelMin = 1;
        public int levelMax = 1;

        public void writeToBuf(FriendlyByteBuf buf) {
            buf.m_130070_(id);
            buf.m_130130_(levelMin);
            buf.m_130130_(levelMax);
        }

        public static EnchantmentConfig readFromBuf(FriendlyByteBuf buf) {
            EnchantmentConfig e = new EnchantmentConfig();
            e.id = buf.m_130277_();
            e.levelMin = buf.m_130242_();
            e.levelMax = buf.m_130242_();
            return e;
        }
    }

    /**
     * Wire order is item, nbt, dropChance, durability, then the enchantment list.
     */
    public static class EquipmentConfig {
        public String item = "";
        public String nbt = "";
        public float dropChance = 0.085f;
        public int durability = -1;
        public List<EnchantmentConfig> enchantments = new ArrayList<>();

        public void writeToBuf(FriendlyByteBuf buf) {
            buf.m_130070_(item);
            buf.m_130070_(nbt);
            buf.writeFloat(dropChance);
            buf.m_130130_(durability);
            buf.m_236828_(enchantments,
                (fb, e) -> e.writeToBuf(fb));
        }

        public static EquipmentConfig readFromBuf(FriendlyByteBuf buf) {
            EquipmentConfig c = new EquipmentConfig();
            c.item = buf.m_130277_();
            c.nbt = buf.m_130277_();
            c.dropChance = buf.readFloat();
            c.durability = buf.m_130242_();
            c.enchantments = buf.m_236845_(
                EnchantmentConfig::readFromBuf
            );
            return c;
        }
    }

    /**
     * Pairs a slot name with a list of weighted candidates. Each candidate is written through
     * WeightedItem's own encoding.
     */
    public static class RandomEquipmentEntry {
        public String slot = "mainhand";
        public List<WeightedItem> candidates = new ArrayList<>();

        public void writeToBuf(FriendlyByteBuf buf) {
            buf.m_130070_(slot);
            buf.m_236828_(candidates,
                (fb, c) -> c.writeToBuf(fb));
        }

        public static RandomEquipmentEntry readFromBuf(FriendlyByteBuf buf) {
            RandomEquipmentEntry e = new RandomEquipmentEntry();
            e.slot = buf.m_130277_();
            e.candidates = buf.m_236845_(
                WeightedItem::readFromBuf
            );
            return e;
        }

        /**
         * Has the same fields as EquipmentConfig plus a weight. The weight and dropChance floats
         * sit between nbt and durability on the wire, so this encoding is not readable by
         * EquipmentConfig.readFromBuf.
         */
        public static class WeightedItem {
            public String item = "";
            public String nbt = "";
            public float weight = 1.0f;
            public float dropChance = 0.085f;
            public int durability = -1;
            public List<EnchantmentConfig> enchantments = new ArrayList<>();

            public void writeToBuf(FriendlyByteBuf buf) {
                buf.m_130070_(item);
                buf.m_130070_(nbt);
                buf.writeFloat(weight);
                buf.writeFloat(dropChance);
                buf.m_130130_(durability);
                buf.m_236828_(enchantments,
                    (fb, e) -> e.writeToBuf(fb));
            }

            public static WeightedItem readFromBuf(FriendlyByteBuf buf) {
                WeightedItem w = new WeightedItem();
                w.item = buf.m_130277_();
                w.nbt = buf.m_130277_();
                w.weight = buf.readFloat();
                w.dropChance = buf.readFloat();
                w.durability = buf.m_130242_();
                w.enchantments = buf.m_236845_(
                    EnchantmentConfig::readFromBuf
                );
                return w;
            }
        }
    }

    /**
     * Encoded as the id string, amplifier, duration, then the particle flag.
     */
    public static class PotionEffectConfig {
        public String id = "";
        public int amplifier = 0;
        public int duration = 60;
        public boolean showParticles = true;

        public void writeToBuf(FriendlyByteBuf buf) {
            buf.m_130070_(id);
            buf.m_130130_(amplifier);
            buf.m_130130_(duration);
            buf.writeBoolean(showParticles);
        }

        public static PotionEffectConfig readFromBuf(FriendlyByteBuf buf) {
            PotionEffectConfig p = new PotionEffectConfig();
            p.id = buf.m_130277_();
            p.amplifier = buf.m_130242_();
            p.duration = buf.m_130242_();
            p.showParticles = buf.readBoolean();
            return p;
        }
    }

    /**
     * Holds only its candidate list, so an entry with no candidates is sent as an empty list and
     * nothing else.
     */
    public static class RandomPotionEntry {
        public List<WeightedEffect> candidates = new ArrayList<>();

        public void writeToBuf(FriendlyByteBuf buf) {
            buf.m_236828_(candidates,
                (fb, c) -> c.writeToBuf(fb));
        }

        public static RandomPotionEntry readFromBuf(FriendlyByteBuf buf) {
            RandomPotionEntry e = new RandomPotionEntry();
            e.candidates = buf.m_236845_(
                WeightedEffect::readFromBuf
            );
            return e;
        }

        /**
         * Encoded like PotionEffectConfig with the weight appended as a trailing float. The two
         * layouts share a prefix but are not interchangeable, because of that extra float.
         */
        public static class WeightedEffect {
            public String id = "";
            public int amplifier = 0;
            public int duration = 60;
            public boolean showParticles = true;
            public float weight = 1.0f;

            public void writeToBuf(FriendlyByteBuf buf) {
                buf.m_130070_(id);
                buf.m_130130_(amplifier);
                buf.m_130130_(duration);
                buf.writeBoolean(showParticles);
                buf.writeFloat(weight);
            }

            public static WeightedEffect readFromBuf(FriendlyByteBuf buf) {
                WeightedEffect w = new WeightedEffect();
                w.id = buf.m_130277_();
                w.amplifier = buf.m_130242_();
                w.duration = buf.m_130242_();
                w.showParticles = buf.readBoolean();
                w.weight = buf.readFloat();
                return w;
            }
        }
    }
}
