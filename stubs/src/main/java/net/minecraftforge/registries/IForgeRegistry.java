// Stand-in for Forge's IForgeRegistry, with its implementation over an ordered map.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Maps ids to values in registration order, with reverse lookup by identity, so re-registering an
 * id leaves the old value still mapped to it.
 */
public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Set<Map.Entry<ResourceKey<V>, V>> getEntries();

    Set<ResourceLocation> getKeys();

    /** A registry with a default answers getValue of an unknown id with that default, never null. */
    class Impl<V> implements IForgeRegistry<V> {
        private final ResourceKey<Registry<V>> registryKey;
        private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
        private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
        private final ResourceLocation defaultKey;

        Impl(String name, Map<ResourceLocation, ? extends V> content, String defaultKey) {
            this.registryKey = ResourceKey.m_135788_(new ResourceLocation(name));
            this.defaultKey = defaultKey == null ? null : new ResourceLocation(defaultKey);
            content.forEach(this::register);
        }

        public void register(ResourceLocation id, V value) {
            values.put(id, value);
            keys.put(value, id);
        }

        @Override
        public ResourceLocation getKey(V value) {
            // An unregistered value gives null here even when a default key is set, whereas Forge
            // returns the default key.
            return keys.get(value);
        }

        @Override
        public V getValue(ResourceLocation key) {
            V value = values.get(key);
            return value == null && defaultKey != null ? values.get(defaultKey) : value;
        }

        @Override
        public boolean containsKey(ResourceLocation key) {
            return values.containsKey(key);
        }

        @Override
        public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
            Set<Map.Entry<ResourceKey<V>, V>> entries = new LinkedHashSet<>();
            values.forEach((id, v) -> entries.add(Map.entry(ResourceKey.m_135785_(registryKey, id), v)));
            return entries;
        }

        @Override
        public Set<ResourceLocation> getKeys() {
            return values.keySet();
        }
    }
}
