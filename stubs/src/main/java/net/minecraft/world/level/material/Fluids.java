// Stand-in for Minecraft's Fluids.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;

/**
 * No flowing variants, which vanilla also defines.
 */
public class Fluids {
    public static final Fluid EMPTY = new Fluid(Set.of());
    public static final Fluid WATER = new Fluid(Set.of(FluidTags.f_13131_));
    public static final Fluid LAVA = new Fluid(Set.of(FluidTags.f_13132_));
}
