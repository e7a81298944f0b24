/*
 * At the start of the target method, an explosion whose source implements PersistentDataHolder and
 * holds vme_breakBlocks set to false gets its destruction type replaced through ExplosionAccessor.
 * A missing key or a true value leaves the explosion unchanged.
 */
package com.calledex.visual_mobs_edit.mixin;

import com.calledex.visual_mobs_edit.PersistentDataHolder;

import net.minecraft.class_1927;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1927.class)
public class ExplosionMixin {

    @Inject(method = "method_8348", at = @At("HEAD"))
    private void beforeCollectBlocks(CallbackInfo ci) {
        class_1927 self = (class_1927) (Object) this;
        // A null source, or one without the holder interface, fails instanceof and is skipped.
        if (self.method_46406() instanceof PersistentDataHolder holder) {
            // 仅当明确设置 vme_breakBlocks 为 false 时才修改破坏类型
            if (holder.vme$getPersistentData().method_10545("vme_breakBlocks") && !holder.vme$getPersistentData().method_10577("vme_breakBlocks")) {
                ((ExplosionAccessor) self).setDestructionType(class_1927.class_4179.field_40878);
            }
        }
    }
}
