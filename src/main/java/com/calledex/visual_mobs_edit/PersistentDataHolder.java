/*
 * Exposes one NBT compound per object; EntityMixin supplies it and saves it.
 */
package com.calledex.visual_mobs_edit;

import net.minecraft.nbt.CompoundTag;

public interface PersistentDataHolder {
    CompoundTag vme$getPersistentData();
}
