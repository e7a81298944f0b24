// Stand-in for Minecraft's LivingEntity: attributes, health, effects, equipment, hurting and ticking.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.defaultAttributes().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(attribute, value)));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { // getAttribute
        return attributes.get(attribute);
    }

    public float m_21233_() { // getMaxHealth
        return (float) attributes.get(Attributes.f_22276_).m_22135_();
    }

    public float m_21223_() { // getHealth
        return health;
    }

    public void m_21153_(float health) { // setHealth
        this.health = Math.max(0, Math.min(health, m_21233_()));
    }

    public boolean m_21224_() { // isDeadOrDying
        return health <= 0;
    }

    @Override
    public boolean m_6084_() { // isAlive
        return super.m_6084_() && !m_21224_();
    }

    public MobType m_6336_() { // getMobType
        return m_6095_().getMobType();
    }

    /** Forge posts LivingHurtEvent before the damage is taken: cancelled, nothing happens; else its amount is taken. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (m_9236_().m_5776_() || m_21224_() || m_213877_()) return false;
        if (source.m_269533_(DamageTypeTags.f_268745_) && (m_5825_() || m_21023_(effect("fire_resistance")))) return false;
        // Unlike Forge, no LivingAttackEvent comes before this and no LivingDamageEvent comes
        // after it.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return false;
        // The event amount is taken whole, while Minecraft first reduces it by armor, protection
        // and absorption.
        m_21153_(health - event.getAmount());
        // Minecraft instead runs die(), which posts LivingDeathEvent and drops loot, and removes
        // the body after a death animation.
        if (m_21224_()) m_146870_();
        return true;
    }

    public boolean m_7292_(MobEffectInstance effect) { // addEffect
        // This always replaces any effect of the same kind and reports success, while Minecraft
        // checks whether the effect can apply and merges it with one already present.
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { // hasEffect
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) { // getEffect
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> m_21220_() { // getActiveEffects
        return activeEffects.values();
    }

    private static MobEffect effect(String id) {
        return ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
    }

    public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        equipment.put(slot, stack);
    }

    /** Forge posts LivingTickEvent first; a cancelled event skips the whole tick. */
    @Override
    public void m_8119_() { // tick
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        List<MobEffect> ended = new ArrayList<>();
        activeEffects.forEach((e, instance) -> { if (!instance.tick()) ended.add(e); });
        ended.forEach(activeEffects::remove);
        if (!m_213877_()) m_8107_();
    }

    protected void m_8107_() { // aiStep
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        // Only health is written, while Minecraft also saves attributes and effects.
        tag.m_128365_("Health", m_21223_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        for (Object o : tag.m_128437_("Attributes")) {
            if (!(o instanceof CompoundTag a)) continue;
            AttributeInstance instance = m_21051_(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(a.m_128461_("Name"))));
            if (instance != null) instance.m_22100_(a.m_128459_("Base"));
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
}
