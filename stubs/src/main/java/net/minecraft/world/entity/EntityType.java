// Stand-in for Minecraft's EntityType, with the stand-in's small vanilla set and their base attributes.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final Map<ResourceLocation, EntityType<?>> VANILLA = new LinkedHashMap<>();

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Mob> ZOMBIE = mob("zombie", MobCategory.MONSTER, 1.95f, false, MobType.f_21641_, true,
        monster(20, 0.23, 3, 35), Attributes.f_22284_, 2.0, Attributes.f_22287_, 0.0);
    public static final EntityType<Mob> SKELETON = mob("skeleton", MobCategory.MONSTER, 1.99f, false, MobType.f_21641_, true,
        monster(20, 0.25, 2, 16));
    public static final EntityType<Mob> CREEPER = mob("creeper", MobCategory.MONSTER, 1.7f, false, MobType.f_21640_, false,
        monster(20, 0.25, 2, 16));
    public static final EntityType<Mob> SPIDER = mob("spider", MobCategory.MONSTER, 0.9f, false, MobType.f_21642_, false,
        monster(16, 0.3, 2, 16));
    public static final EntityType<Mob> ENDERMAN = mob("enderman", MobCategory.MONSTER, 2.9f, false, MobType.f_21640_, false,
        monster(40, 0.3, 7, 64));
    public static final EntityType<Mob> BLAZE = mob("blaze", MobCategory.MONSTER, 1.8f, true, MobType.f_21640_, false,
        monster(20, 0.23, 6, 48));
    public static final EntityType<Mob> PILLAGER = mob("pillager", MobCategory.MONSTER, 1.95f, false, MobType.f_21643_, false,
        monster(24, 0.35, 5, 32));
    public static final EntityType<Mob> COW = mob("cow", MobCategory.CREATURE, 1.4f, false, MobType.f_21640_, false,
        creature(10, 0.2));
    public static final EntityType<Mob> PIG = mob("pig", MobCategory.CREATURE, 0.9f, false, MobType.f_21640_, false,
        creature(10, 0.25));
    public static final EntityType<Mob> HORSE = mob("horse", MobCategory.CREATURE, 1.6f, false, MobType.f_21640_, false,
        creature(53, 0.225), Attributes.f_22288_, 0.7);
    public static final EntityType<Mob> BAT = mob("bat", MobCategory.AMBIENT, 0.9f, false, MobType.f_21640_, false,
        creature(6, 0.7));
    public static final EntityType<Mob> VILLAGER = mob("villager", MobCategory.MISC, 1.95f, false, MobType.f_21640_, false,
        creature(20, 0.5), Attributes.f_22277_, 48.0);
    public static final EntityType<Mob> SQUID = mob("squid", MobCategory.WATER_CREATURE, 0.8f, false, MobType.f_21644_, false,
        creature(10, 0.7));
    /**
     * A bare entity, unlike Minecraft's item entity, which holds an item stack and despawns.
     */
    public static final EntityType<Entity> ITEM = register("item", (t, l) -> new Entity(t, l) {}, MobCategory.MISC,
        0.25f, 0.25f, false, MobType.f_21640_, false, Map.of());
    public static final EntityType<Player> PLAYER = register("player", (t, l) -> null, MobCategory.MISC, 0.6f, 1.8f,
        false, MobType.f_21640_, false, with(living(20, 0.1), Attributes.f_22281_, 1.0, Attributes.f_22283_, 4.0));

    private final ResourceLocation id;
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean fireImmune;
    private final MobType mobType;
    private final boolean burnsInDaylight;
    private final Map<Attribute, Double> attributes;

    private EntityType(ResourceLocation id, EntityFactory<T> factory, MobCategory category, float width, float height,
                       boolean fireImmune, MobType mobType, boolean burnsInDaylight, Map<Attribute, Double> attributes) {
        this.id = id;
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.mobType = mobType;
        this.burnsInDaylight = burnsInDaylight;
        this.attributes = attributes;
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityFactory<T> factory, MobCategory category, float width,
                                                             float height, boolean fireImmune, MobType mobType, boolean burns,
                                                             Map<Attribute, Double> attributes) {
        EntityType<T> type = new EntityType<>(new ResourceLocation(path), factory, category, width, height, fireImmune, mobType, burns, attributes);
        VANILLA.put(type.id, type);
        return type;
    }

    private static EntityType<Mob> mob(String path, MobCategory category, float height, boolean fireImmune, MobType mobType,
                                       boolean burns, Map<Attribute, Double> attributes, Object... extra) {
        // Every mob is 0.6 wide here; in Minecraft widths differ by type, a spider being 1.4 wide.
        return register(path, Mob::new, category, 0.6f, height, fireImmune, mobType, burns, with(attributes, extra));
    }

    private static Map<Attribute, Double> with(Map<Attribute, Double> attributes, Object... extra) {
        for (int i = 0; i < extra.length; i += 2) attributes.put((Attribute) extra[i], (Double) extra[i + 1]);
        return attributes;
    }

    private static Map<Attribute, Double> living(double health, double speed) {
        return with(new LinkedHashMap<>(), Attributes.f_22276_, health, Attributes.f_22278_, 0.0, Attributes.f_22279_, speed,
            Attributes.f_22284_, 0.0, Attributes.f_22285_, 0.0);
    }

    private static Map<Attribute, Double> creature(double health, double speed) {
        return with(living(health, speed), Attributes.f_22277_, 16.0, Attributes.f_22282_, 0.0);
    }

    private static Map<Attribute, Double> monster(double health, double speed, double damage, double followRange) {
        return with(creature(health, speed), Attributes.f_22277_, followRange, Attributes.f_22281_, damage);
    }

    public T m_20615_(Level level) { // create
        return factory.create(this, level);
    }

    public MobCategory m_20674_() { // getCategory
        return category;
    }

    public String m_20675_() { // getDescriptionId
        return "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    public float m_20678_() { // getWidth
        return width;
    }

    public float m_20679_() { // getHeight
        return height;
    }

    public boolean m_20672_() { // fireImmune
        return fireImmune;
    }

    public MobType getMobType() {
        return mobType;
    }

    /**
     * Minecraft's EntityType has no such member, nor the mob type and attribute getters beside it.
     */
    public boolean burnsInDaylight() {
        return burnsInDaylight;
    }

    public Map<Attribute, Double> defaultAttributes() {
        return attributes;
    }
}
