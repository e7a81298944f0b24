// Stand-in for Minecraft's Enchantment, with the stand-in's small vanilla set.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Only these enchantments exist, without Minecraft's rarity, slots or level limits.
 */
public class Enchantment {
    public static final Map<ResourceLocation, Enchantment> VANILLA = new LinkedHashMap<>();

    static {
        for (String id : new String[]{"protection", "fire_protection", "thorns", "unbreaking", "sharpness",
                "smite", "knockback", "fire_aspect", "power", "punch", "flame", "mending"}) {
            VANILLA.put(new ResourceLocation(id), new Enchantment());
        }
    }
}
