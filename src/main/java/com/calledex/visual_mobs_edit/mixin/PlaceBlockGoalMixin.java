/*
 * While GriefingHelper.canGrief is false for the goal's mob, each tick of the target goal is
 * cancelled before any of its body runs, so the goal does nothing that tick. The check repeats on
 * every tick, so once the helper allows griefing again the body runs from the next tick.
 */
package com.calledex.visual_mobs_edit.mixin;

import com.calledex.visual_mobs_edit.util.GriefingHelper;

import net.minecraft.class_1560;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 不允许破坏时取消放置方块目标的 tick，阻止末影人放置方块
 */
@Mixin(targets = "net/minecraft/class_1560$class_1561")
public class PlaceBlockGoalMixin {

    /**
     * Shadow of the goal's owning mob, which is passed to the griefing check.
     */
    @Shadow @Final private class_1560 field_7258;

    @Inject(method = "method_6268", at = @At("HEAD"), cancellable = true)
    private void onTick(CallbackInfo ci) {
        if (!GriefingHelper.canGrief(field_7258)) {
            ci.cancel();
        }
    }
}
