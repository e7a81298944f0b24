// Stand-in for Minecraft's CompoundTag: named values (numbers, strings, lists, compounds) over a map.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public Object m_128423_(String key) { // get
        return tags.get(key);
    }

    public void m_128365_(String key, Object value) { // put
        tags.put(key, value);
    }

    public boolean m_128441_(String key) { // contains
        return tags.containsKey(key);
    }

    public void m_128473_(String key) { // remove
        tags.remove(key);
    }

    public void m_128379_(String key, boolean value) { // putBoolean
        tags.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128347_(String key, double value) { // putDouble
        tags.put(key, value);
    }

    public void m_128405_(String key, int value) { // putInt
        tags.put(key, value);
    }

    public void m_128359_(String key, String value) { // putString
        tags.put(key, value);
    }

    public boolean m_128471_(String key) { // getBoolean
        return tags.get(key) instanceof Number n && n.byteValue() != 0;
    }

    public int m_128451_(String key) { // getInt
        return tags.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public float m_128457_(String key) { // getFloat
        return tags.get(key) instanceof Number n ? n.floatValue() : 0f;
    }

    public double m_128459_(String key) { // getDouble
        return tags.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    public String m_128461_(String key) { // getString
        return tags.get(key) instanceof String s ? s : "";
    }

    public CompoundTag m_128469_(String key) { // getCompound
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /**
     * Takes no element type, unlike the game's getList, which takes one and gives an empty list
     * when the stored list's type differs.
     */
    public List<?> m_128437_(String key) { // getList
        return tags.get(key) instanceof List<?> l ? l : new ArrayList<>();
    }

    /** Copies every key of other into this tag; compounds present on both sides are merged in turn. */
    public CompoundTag m_128391_(CompoundTag other) { // merge
        for (Map.Entry<String, Object> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(c);
            } else {
                tags.put(e.getKey(), copyValue(e.getValue()));
            }
        }
        return this;
    }

    public CompoundTag m_6426_() { // copy
        return new CompoundTag().m_128391_(this);
    }

    private static Object copyValue(Object value) {
        if (value instanceof CompoundTag c) return c.m_6426_();
        if (value instanceof List<?> l) {
            List<Object> copy = new ArrayList<>();
            for (Object o : l) copy.add(copyValue(o));
            return copy;
        }
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            // Keys go out bare even with characters outside letters, digits and _-.+, which the
            // game's string form would quote.
            sb.append(e.getKey()).append(':').append(valueString(e.getValue()));
        }
        return sb.append('}').toString();
    }

    private static String valueString(Object v) {
        // Strings are always double-quoted here; the game uses single quotes when the first quote
        // mark in the text is a double one.
        if (v instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        if (v instanceof Byte b) return b + "b";
        if (v instanceof Short s) return s + "s";
        if (v instanceof Long l) return l + "L";
        if (v instanceof Float f) return f + "f";
        if (v instanceof Double d) return d + "d";
        if (v instanceof List<?> l) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : l) sb.append(sb.length() > 1 ? "," : "").append(valueString(o));
            return sb.append(']').toString();
        }
        return String.valueOf(v);
    }
}
