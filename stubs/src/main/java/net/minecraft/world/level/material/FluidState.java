// Stand-in for Minecraft's FluidState.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    /**
     * Holds no amount or falling flag, unlike vanilla's.
     */
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_205070_(TagKey<Fluid> tag) { // is
        return fluid.is(tag);
    }

    public boolean m_76178_() { // isEmpty
        return fluid == Fluids.EMPTY;
    }
}
