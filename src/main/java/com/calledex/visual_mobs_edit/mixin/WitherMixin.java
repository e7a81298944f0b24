/*
 * At the head of each tick of the target mob, sets the method_5684 flag to true while
 * GriefingHelper.canGrief is false, and to false otherwise.
 */
package com.calledex.visual_mobs_edit.mixin;

import com.calledex.visual_mobs_edit.util.GriefingHelper;

import net.minecraft.class_1528;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 每次 mobTick 时根据是否允许破坏切换凋零的无敌状态。
 */
@Mixin(class_1528.class)
public class WitherMixin {

    @Inject(method = "method_5958", at = @At("HEAD"))
    private void onMobTick(CallbackInfo ci) {
        class_1528 self = (class_1528)(Object)this;
        // The flag is written on every tick, so a value set on this mob by any other code is
        // overwritten on the next tick.
        if (!GriefingHelper.canGrief(self)) {
            self.method_5684(true);
        } else {
            self.method_5684(false);
        }
    }
}
