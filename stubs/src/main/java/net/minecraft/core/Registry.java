// Stand-in for Minecraft's Registry: ids to values, in order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    public void register(ResourceLocation id, T value) {
        // A repeated id overwrites the old value here, while Minecraft's registry rejects
        // duplicate keys.
        values.put(id, value);
    }

    public Set<ResourceLocation> m_6566_() { // keySet
        return values.keySet();
    }

    public T m_7745_(ResourceLocation id) { // get
        return id == null ? null : values.get(id);
    }
}
