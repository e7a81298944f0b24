// Stand-in for Minecraft's StructureStart.
package net.minecraft.world.level.levelgen.structure;

/**
 * Holds only a validity flag, unlike vanilla, which also keeps pieces.
 */
public class StructureStart {
    private final boolean valid;

    public StructureStart(boolean valid) {
        this.valid = valid;
    }

    public boolean m_73603_() { // isValid
        return valid;
    }
}
