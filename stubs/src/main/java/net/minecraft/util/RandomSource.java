// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource m_216327_() { // create
        // Backed by java.util.Random rather than Minecraft's own generators.
        return new RandomSource(new Random());
    }

    public double m_188500_() { // nextDouble
        return random.nextDouble();
    }

    public float m_188501_() { // nextFloat
        return random.nextFloat();
    }

    public int m_188503_(int bound) { // nextInt
        return random.nextInt(bound);
    }
}
