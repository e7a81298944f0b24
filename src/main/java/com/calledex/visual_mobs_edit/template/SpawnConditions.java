/*
 * Holds a small set of spawn limits (enabled flag, weight, group count range, biome list, light
 * and height ranges) and encodes them to a FriendlyByteBuf in a fixed order. The reader rebuilds
 * them in that same order. Its defaults and field order differ from MobTemplate.SpawnConditions,
 * so the two encodings cannot be mixed.
 */
package com.calledex.visual_mobs_edit.template;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public class SpawnConditions {
    public boolean enabled = false;
    public int weight = 100;
    public int minCount = 1;
    public int maxCount = 4;
    public List<String> biomes = new ArrayList<>();
    public int minLight = 0;
    public int maxLight = 15;
    public int minHeight = -64;
    public int maxHeight = 320;

    public void writeToBuf(FriendlyByteBuf buf) {
        buf.writeBoolean(enabled);
        buf.m_130130_(weight);
        buf.m_130130_(minCount);
        buf.m_130130_(maxCount);
        buf.m_236828_(biomes,
            FriendlyByteBuf::m_130070_);
        buf.m_130130_(minLight);
        buf.m_130130_(maxLight);
        buf.m_130130_(minHeight);
        buf.m_130130_(maxHeight);
    }

    /**
     * Builds a fresh instance and overwrites each default in write order. The biome list therefore
     * comes fourth, before the light and height values.
     */
    public static SpawnConditions readFromBuf(FriendlyByteBuf buf) {
        SpawnConditions c = new SpawnConditions();
        c.enabled = buf.readBoolean();
        c.weight = buf.m_130242_();
        c.minCount = buf.m_130242_();
        c.maxCount = buf.m_130242_();
        c.biomes = buf.m_236845_(
            FriendlyByteBuf::m_130277_
        );
        c.minLight = buf.m_130242_();
        c.maxLight = buf.m_130242_();
        c.minHeight = buf.m_130242_();
        c.maxHeight = buf.m_130242_();
        return c;
    }
}
