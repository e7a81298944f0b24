// Stand-in for Minecraft's RegistryAccess and its Frozen form: the server's data registries.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key); // registryOrThrow

    class Frozen implements RegistryAccess {
        private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

        public <E> void add(ResourceKey<Registry<E>> key, Registry<E> registry) {
            registries.put(key, registry);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { // registryOrThrow
            Registry<E> registry = (Registry<E>) registries.get(key);
            if (registry == null) throw new IllegalStateException("Missing registry: " + key);
            return registry;
        }
    }
}
