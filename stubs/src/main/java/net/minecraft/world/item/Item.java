// Stand-in for Minecraft's Item, with the stand-in's small vanilla set (id and durability).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Only these items exist here, and Minecraft's items also carry stack size, rarity and other
 * properties.
 */
public class Item {
    public static final Map<ResourceLocation, Item> VANILLA = new LinkedHashMap<>();

    static {
        String[] items = {"air:0", "stone:0", "torch:0", "bone:0", "rotten_flesh:0", "golden_apple:0",
            "iron_helmet:165", "iron_chestplate:240", "iron_leggings:225", "iron_boots:195",
            "diamond_helmet:363", "diamond_chestplate:528", "leather_chestplate:80", "golden_helmet:77",
            "wooden_sword:59", "stone_sword:131", "iron_sword:250", "diamond_sword:1561",
            "bow:384", "crossbow:465", "trident:250", "shield:336"};
        for (String item : items) {
            String[] parts = item.split(":");
            VANILLA.put(new ResourceLocation(parts[0]), new Item(Integer.parseInt(parts[1])));
        }
    }

    private final int maxDamage;

    public Item(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    public int getMaxDamage() {
        return maxDamage;
    }
}
