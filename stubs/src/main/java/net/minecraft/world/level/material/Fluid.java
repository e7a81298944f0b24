// Stand-in for Minecraft's Fluid.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    /**
     * Tags are a fixed set given here, not read from data.
     */
    private final Set<TagKey<Fluid>> tags;

    public Fluid(Set<TagKey<Fluid>> tags) {
        this.tags = tags;
    }

    boolean is(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }
}
