// Stand-in for Minecraft's Mob: loot pickup, drop chances, the daylight burn of undead, spawn checks.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private boolean canPickUpLoot;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void m_21553_(boolean canPickUpLoot) { // setCanPickUpLoot
        this.canPickUpLoot = canPickUpLoot;
    }

    public boolean m_21531_() { // canPickUpLoot
        return canPickUpLoot;
    }

    public void m_21409_(EquipmentSlot slot, float chance) { // setDropChance
        dropChances.put(slot, chance);
    }

    public float m_21519_(EquipmentSlot slot) { // getEquipmentDropChance
        return dropChances.getOrDefault(slot, 0.085f);
    }

    /** Vanilla's check: by day, bright enough, by chance, not wet, under open sky. */
    protected boolean isSunBurnTick() {
        if (m_9236_().m_46461_() && !m_9236_().f_46443_) {
            float brightness = m_213856_();
            BlockPos pos = BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_());
            boolean wet = m_20071_() || f_146808_ || f_146809_;
            return brightness > 0.5F && f_19796_.m_188501_() * 30.0F < (brightness - 0.4F) * 2.0F && !wet && m_9236_().m_45527_(pos);
        }
        return false;
    }

    /** Undead that burn in daylight catch fire for 8 seconds unless they wear a helmet. */
    @Override
    protected void m_8107_() { // aiStep
        if (m_6084_() && m_6095_().burnsInDaylight() && isSunBurnTick() && m_6844_(EquipmentSlot.HEAD).m_41619_()) {
            m_20254_(8);
        }
    }

    /** Water creatures may spawn in liquid; others only out of it. */
    public boolean m_6914_(Level level) { // checkSpawnObstruction
        return (m_6095_().m_20674_() == MobCategory.WATER_CREATURE || !level.containsAnyLiquid(m_20191_())) && level.m_45786_(this);
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        if (tag.m_128441_("CanPickUpLoot")) canPickUpLoot = tag.m_128471_("CanPickUpLoot");
    }
}
