// Stand-in for Minecraft's ServerLevelAccessor, with the LevelReader members the mod calls on it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface ServerLevelAccessor {
    ServerLevel m_6018_(); // getLevel

    int m_46803_(BlockPos pos); // getMaxLocalRawBrightness

    Holder<Biome> m_204166_(BlockPos pos); // getBiome

    boolean m_45527_(BlockPos pos); // canSeeSky

    BlockState m_8055_(BlockPos pos); // getBlockState

    FluidState m_6425_(BlockPos pos); // getFluidState
}
