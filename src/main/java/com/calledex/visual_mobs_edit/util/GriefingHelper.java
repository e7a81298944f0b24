package com.calledex.visual_mobs_edit.util;

import com.calledex.visual_mobs_edit.PersistentDataHolder;

import net.minecraft.class_1297;
import net.minecraft.class_1928;
import net.minecraft.class_1937;

/**
 * Every non-null entity passed in must implement PersistentDataHolder, or the cast below throws
 * ClassCastException.
 */
public class GriefingHelper {
    /**
     * Checks if the given entity is allowed to break blocks in the world.
     *
     * @param entity The entity to check.
     * @return true if the entity can break blocks, false otherwise.
     */
    public static boolean canGrief(class_1297 entity) {
        // If the entity does not exist, allow griefing by default.
        if (entity == null) return true;

        // Check the entity's persistent data for a "vme_breakBlocks" key.
        PersistentDataHolder persistentEntity = (PersistentDataHolder) entity;
        // A stored key overrides the gamerule both ways: true allows breaking even where the rule
        // forbids it, false denies it even where the rule allows it.
        if (persistentEntity.vme$getPersistentData().method_10545("vme_breakBlocks")) {
            // Retrieve the boolean value associated with "vme_breakBlocks".
            boolean breakBlocks = persistentEntity.vme$getPersistentData().method_10577("vme_breakBlocks");

            // Returns false if "vme_breakBlocks" is false (entity is not allowed to break blocks).
            return breakBlocks;
        }
        // If the entity's persistent data does not have the "vme_breakBlocks" key, use the global gamerule as fallback.
        class_1937 world = entity.method_37908();
        // Reached only when the key is absent.
        return world.method_8450().method_8355(class_1928.field_19388);
    }
}
