// Stand-in for Minecraft's DamageTypeTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Only three of Minecraft's damage type tags exist here.
 */
public class DamageTypeTags {
    public static final TagKey<DamageType> f_268745_ = TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("is_fire")); // IS_FIRE
    public static final TagKey<DamageType> f_268524_ = TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("is_projectile")); // IS_PROJECTILE
    public static final TagKey<DamageType> f_268415_ = TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("is_explosion")); // IS_EXPLOSION
}
