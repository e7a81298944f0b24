/*
 * Record carrying a list of mob entries, each pairing a ResourceLocation id with name, mod and
 * type strings, a modified flag and a template count.
 */
package com.calledex.visual_mobs_edit.template;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record TemplateListData(List<TemplateListData.MobEntry> entries) {
    public record MobEntry(ResourceLocation id, String name, String mod, String type, boolean modified, int templateCount) {
    }
}
