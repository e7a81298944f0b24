// Stand-in for Minecraft's StructureManager: finds the structures placed in a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final ServerLevel level;

    public StructureManager(ServerLevel level) {
        this.level = level;
    }

    public StructureStart m_220494_(BlockPos pos, Structure structure) { // getStructureAt
        return new StructureStart(level.isInsideStructure(pos, structure));
    }
}
