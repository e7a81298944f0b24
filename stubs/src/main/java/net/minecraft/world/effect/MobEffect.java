// Stand-in for Minecraft's MobEffect, with the stand-in's small vanilla set.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class MobEffect {
    public static final Map<ResourceLocation, MobEffect> VANILLA = new LinkedHashMap<>();

    static {
        // Only twelve effects exist here, each a bare instance.
        for (String id : new String[]{"speed", "slowness", "strength", "weakness", "regeneration", "resistance",
                "fire_resistance", "water_breathing", "invisibility", "glowing", "poison", "absorption"}) {
            VANILLA.put(new ResourceLocation(id), new MobEffect());
        }
    }
}
