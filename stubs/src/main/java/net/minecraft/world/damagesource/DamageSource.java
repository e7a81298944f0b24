// Stand-in for Minecraft's DamageSource: a damage type and its tags.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class DamageSource {
    private final ResourceKey<DamageType> type;

    public DamageSource(ResourceKey<DamageType> type) {
        this.type = type;
    }

    public boolean m_269533_(TagKey<DamageType> tag) { // is
        return DamageTypes.TAGS.getOrDefault(type, Set.of()).contains(tag);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) { // is
        return type.equals(key);
    }
}
