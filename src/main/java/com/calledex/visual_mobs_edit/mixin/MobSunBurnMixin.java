package com.calledex.visual_mobs_edit.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin overriding the sun-burn check of {@link Mob} when the
 * "vme_burnInSun" persistent data flag is set.
 */
@Mixin(Mob.class)
public abstract class MobSunBurnMixin extends Entity {

    public MobSunBurnMixin(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Inject(method = "isSunBurnTick", at = @At("HEAD"), cancellable = true)
    private void vme$overrideSunBurn(CallbackInfoReturnable<Boolean> cir) {
        // Only intercept when our override is explicitly set; otherwise let vanilla run
        CompoundTag data = getPersistentData();
        // With no key present, no return value is set and the original method runs unchanged.
        if (!data.m_128441_("vme_burnInSun")) {
            // No explicit override — vanilla logic runs normally
            return;
        }
        boolean shouldBurn = data.m_128471_("vme_burnInSun");
        // An explicit false always suppresses burning.
        if (!shouldBurn) {
            // Mob is explicitly marked as NOT burning in sun — return false
            cir.setReturnValue(false);
            return;
        }
        // shouldBurn is true: run vanilla runtime logic (day, brightness, sky check)
        if (!this.m_9236_().m_46461_() || this.m_9236_().f_46443_) {
            cir.setReturnValue(false);
            return;
        }
        float brightness = this.m_213856_();
        BlockPos blockPos = BlockPos.m_274561_(this.m_20185_(), this.m_20188_(), this.m_20189_());
        boolean wet = this.m_20071_() || this.f_146808_ || this.f_146809_;
        // The chance grows with brightness above 0.5. For example, brightness 1.0 requires the
        // random term times 30 to be below (1.0 - 0.4) * 2 = 1.2.
        if (brightness > 0.5F && this.f_19796_.m_188501_() * 30.0F < (brightness - 0.4F) * 2.0F
                && !wet && this.m_9236_().m_45527_(blockPos)) {
            cir.setReturnValue(true);
        } else {
            cir.setReturnValue(false);
        }
    }
}
