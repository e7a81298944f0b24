/*
 * Generates a setter for field_9184 of the explosion class; @Mutable lets the final field be
 * replaced after construction, which ExplosionMixin uses to change the destruction type.
 */
package com.calledex.visual_mobs_edit.mixin;

import net.minecraft.class_1927;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1927.class)
public interface ExplosionAccessor {

    @Mutable
    @Accessor("field_9184")
    void setDestructionType(class_1927.class_4179 type);
}
