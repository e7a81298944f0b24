// Stand-in for Minecraft's Attributes, with the Forge attributes the registry lists.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Attributes {
    public static final Map<ResourceLocation, Attribute> VANILLA = new LinkedHashMap<>();

    /**
     * No attribute here has a default value, while Minecraft's max health defaults to 20.
     */
    public static final Attribute f_22276_ = register("generic.max_health", 1.0, 1024.0); // MAX_HEALTH
    public static final Attribute f_22277_ = register("generic.follow_range", 0.0, 2048.0); // FOLLOW_RANGE
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0.0, 1.0); // KNOCKBACK_RESISTANCE
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.0, 1024.0); // MOVEMENT_SPEED
    public static final Attribute f_22281_ = register("generic.attack_damage", 0.0, 2048.0); // ATTACK_DAMAGE
    public static final Attribute f_22282_ = register("generic.attack_knockback", 0.0, 5.0); // ATTACK_KNOCKBACK
    public static final Attribute f_22283_ = register("generic.attack_speed", 0.0, 1024.0); // ATTACK_SPEED
    public static final Attribute f_22284_ = register("generic.armor", 0.0, 30.0); // ARMOR
    public static final Attribute f_22285_ = register("generic.armor_toughness", 0.0, 20.0); // ARMOR_TOUGHNESS
    public static final Attribute f_22287_ = register("zombie.spawn_reinforcements", 0.0, 1.0); // SPAWN_REINFORCEMENTS_CHANCE
    public static final Attribute f_22288_ = register("horse.jump_strength", 0.0, 2.0); // JUMP_STRENGTH

    static {
        // Flying speed and luck are registered without the constant fields Minecraft gives them.
        register("generic.flying_speed", 0.0, 1024.0);
        register("generic.luck", -1024.0, 1024.0);
    }

    private static Attribute register(String path, double min, double max) {
        Attribute attribute = new Attribute("attribute.name." + path, min, max);
        VANILLA.put(new ResourceLocation(path), attribute);
        return attribute;
    }
}
