// Stand-in for Minecraft's MutableComponent: a literal or a translatable text.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final String literal;
    private final Object[] args;

    MutableComponent(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    @Override
    public String getString() {
        if (literal != null) return literal;
        String pattern = Language.m_128107_().m_6834_(key, key);
        if (args.length == 0) return pattern;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            return String.format(pattern, shown);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    /**
     * Gives the shown text, unlike Minecraft, whose toString gives a debug form holding the
     * contents.
     */
    @Override
    public String toString() {
        return getString();
    }
}
