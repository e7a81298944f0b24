// Stand-in for Minecraft's Difficulty.
package net.minecraft.world;

import java.util.Locale;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public String m_19036_() { // getKey
        return name().toLowerCase(Locale.ROOT);
    }
}
