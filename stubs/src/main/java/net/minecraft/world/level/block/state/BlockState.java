// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final boolean air;
    private final boolean solid;
    private final boolean leaves;
    private final FluidState fluidState;
    private final int lightEmission;

    /**
     * Vanilla states carry block properties, many per block; here each block gets one state built
     * from fixed flags.
     */
    public BlockState(Block block, boolean air, boolean solid, boolean leaves, Fluid fluid, int lightEmission) {
        this.block = block;
        this.air = air;
        this.solid = solid;
        this.leaves = leaves;
        this.fluidState = new FluidState(fluid);
        this.lightEmission = lightEmission;
    }

    public Block m_60734_() { // getBlock
        return block;
    }

    public boolean m_60795_() { // isAir
        return air;
    }

    public boolean m_60815_() { // canOcclude
        return solid;
    }

    public FluidState m_60819_() { // getFluidState
        return fluidState;
    }

    public int m_60791_() { // getLightEmission
        return lightEmission;
    }

    public boolean blocksMotion() {
        return solid || leaves;
    }

    public boolean isLeaves() {
        return leaves;
    }
}
