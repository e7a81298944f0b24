/*
 * Rewrites the weighted pool of spawn entries that the target method returns. Each entry whose
 * type has an enabled template with enabled spawnConditions is rebuilt with that template's
 * weight, minCount and maxCount. All other entries are kept as they are, in the same order. A new
 * pool replaces the return value only when at least one entry changed; otherwise the original pool
 * object is returned untouched.
 */
package com.calledex.visual_mobs_edit.mixin;

import com.calledex.visual_mobs_edit.template.MobTemplate;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1311;
import net.minecraft.class_1948;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5138;
import net.minecraft.class_5483;
import net.minecraft.class_6012;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 拦截自然生成的候选条目池，用模板中的 spawn 配置替换原始条目的权重与数量。
 */
@Mixin(class_1948.class)
public class NaturalSpawnerMixin {

    @Inject(method = "method_29950", at = @At("RETURN"), cancellable = true)
    private static void modifySpawnEntries(class_3218 world, class_5138 structureAccessor,
                                           class_2794 chunkGenerator, class_1311 spawnGroup,
                                           class_2338 pos, @Nullable class_6880<class_1959> biomeEntry,
                                           CallbackInfoReturnable<class_6012<class_5483.class_1964>> cir) {
        // Read at RETURN, so this is the pool the original method produced.
        class_6012<class_5483.class_1964> originalPool = cir.getReturnValue();
        List<class_5483.class_1964> modifiedEntries = new ArrayList<>();
        // Tracks whether any entry was rebuilt, so an unchanged pool is never replaced.
        boolean changed = false;

        for (class_5483.class_1964 entry : originalPool.method_34994()) {
            class_2960 id = class_7923.field_41177.method_10221(entry.field_9389);
            // An entry whose type has no registry id is kept unchanged.
            if (id == null) {
                modifiedEntries.add(entry);
                continue;
            }
            MobTemplate template = TemplateManager.getTemplate(id);
            // Both the template and its spawn section must be enabled; an enabled template with
            // spawnConditions.enabled false keeps the entry's original weight and counts.
            if (template == null || !template.enabled || !template.spawnConditions.enabled) {
                modifiedEntries.add(entry);
                continue;
            }
            // 使用模板权重和数量重新构造条目
            class_5483.class_1964 newEntry = new class_5483.class_1964(entry.field_9389, template.spawnConditions.weight,
                    template.spawnConditions.minCount, template.spawnConditions.maxCount);
            // The rebuilt entry keeps its position, so a pool of A, B, C where only B has a
            // template becomes A, B', C.
            modifiedEntries.add(newEntry);
            changed = true;
        }

        if (changed) {
            // A new pool is built from the list, and the original pool object is never modified.
            cir.setReturnValue(class_6012.method_34988(modifiedEntries));
        }
    }
}
