// Stand-in for Minecraft's DamageTypes: the damage type keys and the vanilla tags they belong to.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public class DamageTypes {
    public static final ResourceKey<DamageType> f_268671_ = key("fall"); // FALL
    public static final ResourceKey<DamageType> f_268515_ = key("magic"); // MAGIC
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> GENERIC = key("generic");

    /**
     * Fixed membership, where Minecraft loads damage type tags from data packs; any type missing
     * from this map is in no tag here.
     */
    static final Map<ResourceKey<DamageType>, Set<TagKey<DamageType>>> TAGS = Map.of(
        IN_FIRE, Set.of(DamageTypeTags.f_268745_),
        ON_FIRE, Set.of(DamageTypeTags.f_268745_),
        LAVA, Set.of(DamageTypeTags.f_268745_),
        ARROW, Set.of(DamageTypeTags.f_268524_),
        EXPLOSION, Set.of(DamageTypeTags.f_268415_));

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation(path));
    }
}
