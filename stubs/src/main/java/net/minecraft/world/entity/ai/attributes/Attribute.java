// Stand-in for Minecraft's Attribute (a ranged attribute).
package net.minecraft.world.entity.ai.attributes;

/**
 * Every attribute here clamps like Minecraft's RangedAttribute but holds no default value.
 */
public class Attribute {
    private final String descriptionId;
    private final double min;
    private final double max;

    public Attribute(String descriptionId, double min, double max) {
        this.descriptionId = descriptionId;
        this.min = min;
        this.max = max;
    }

    public String m_22087_() { // getDescriptionId
        return descriptionId;
    }

    public double m_6740_(double value) { // sanitizeValue
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }
}
