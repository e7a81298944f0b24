// Stand-in for Minecraft's GameRules (boolean rules).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/**
 * Only two rules exist, and set takes the place of Minecraft's per-rule value objects.
 */
public class GameRules {
    public record Key(String id, boolean defaultValue) {}

    public static final Key f_46132_ = new Key("mobGriefing", true); // RULE_MOBGRIEFING
    public static final Key f_46140_ = new Key("doDaylightCycle", true); // RULE_DAYLIGHT

    private final Map<String, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key key) { // getBoolean
        return values.getOrDefault(key.id(), key.defaultValue());
    }

    public void set(Key key, boolean value) {
        values.put(key.id(), value);
    }
}
