/*
 * Mixin invokers that expose Entity's shared-flag setter and getter, so other code can set or read
 * a flag by its index on any entity.
 */
package com.calledex.visual_mobs_edit.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Entity.class)
public interface EntityAccessor {
    @Invoker("setSharedFlag")
    void invokeSetSharedFlag(int flag, boolean set);

    @Invoker("getSharedFlag")
    boolean invokeGetSharedFlag(int flag);
}
