/*
 * Cancels incoming damage at the head of the damage method for mobs whose enabled template grants
 * a matching resistance, by returning false before any damage logic runs. The template is found
 * from the mob type's registry id through TemplateManager.
 */
package com.calledex.visual_mobs_edit.mixin;

import com.calledex.visual_mobs_edit.template.MobTemplate;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_8103;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityMixin {

    // 在 damage 开始处取消不应该的伤害
    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true)
    private void onDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (self.method_37908().field_9236) return; // 只逻辑端
        // The template key is the registry id of this mob's type, so every mob of one type shares
        // one template.
        class_2960 id = class_7923.field_41177.method_10221(self.method_5864());
        MobTemplate template = TemplateManager.getTemplate(id);
        if (template == null || !template.enabled) return;
        // Each resistance key is checked only against its paired damage tag, and a missing key
        // counts as false. Because && binds tighter than ||, one key set true with a source in its
        // tag makes the mob immune even if every other key is false.
        boolean immune = template.resistances.getOrDefault("fire", false) && source.method_48789(class_8103.field_42246)
                || template.resistances.getOrDefault("fall", false) && source.method_48789(class_8103.field_42250)
                || template.resistances.getOrDefault("projectile", false) && source.method_48789(class_8103.field_42247)
                || template.resistances.getOrDefault("magic", false) && source.method_48789(class_8103.field_42248)
                || template.resistances.getOrDefault("explosion", false) && source.method_48789(class_8103.field_42249);
        if (immune) {
            // Setting a return value on a cancellable head injection stops the call, so the damage
            // method returns false and no damage is applied.
            cir.setReturnValue(false);
        }
    }
}
