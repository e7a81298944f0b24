/*
 * Static store of registry id lists keyed by type string. It is filled by the
 * S2CSendRegistryDataPacket handler and read back by type.
 */
package com.calledex.visual_mobs_edit.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RegistryDataCache {
    private static final Map<String, List<ResourceLocation>> cache = new HashMap<>();

    public static void put(String type, List<ResourceLocation> ids) {
        // Stores a copy, so later changes to the caller's list don't reach the cache, and a
        // repeated type replaces the earlier list.
        cache.put(type, new ArrayList<>(ids));
    }

    public static List<ResourceLocation> get(String type) {
        // An unknown type gives an empty list rather than null.
        return cache.getOrDefault(type, Collections.emptyList());
    }

    public static void clear() {
        cache.clear();
    }
}
