// Stand-in for Minecraft's AttributeInstance (base value only; no modifiers).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public void m_22100_(double value) { // setBaseValue
        this.baseValue = value;
    }

    public double m_22115_() { // getBaseValue
        return baseValue;
    }

    public double m_22135_() { // getValue
        return attribute.m_6740_(baseValue);
    }
}
