// Stand-in for Minecraft's WorldData: the world's settings.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public class WorldData {
    private Difficulty difficulty = Difficulty.NORMAL;

    public Difficulty m_5472_() { // getDifficulty
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }
}
