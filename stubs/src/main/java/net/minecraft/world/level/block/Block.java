// Stand-in for Minecraft's Block: a block with one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class Block {
    private final BlockState defaultState;

    /** solid: occludes and blocks motion; leaves: blocks motion without occluding. */
    public Block(boolean air, boolean solid, boolean leaves, Fluid fluid, int lightEmission) {
        this.defaultState = new BlockState(this, air, solid, leaves, fluid, lightEmission);
    }

    public BlockState m_49966_() { // defaultBlockState
        return defaultState;
    }
}
