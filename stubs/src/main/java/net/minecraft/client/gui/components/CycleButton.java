// Stand-in for Minecraft's CycleButton: each press moves to the next value and tells the listener.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final List<T> values;
    private final Function<T, Component> stringifier;
    private final boolean displayOnlyValue;
    private final Component name;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, Function<T, Component> stringifier,
                        boolean displayOnlyValue, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.stringifier = stringifier;
        this.displayOnlyValue = displayOnlyValue;
        this.onValueChange = onValueChange;
        this.value = values.get(0);
        updateMessage();
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> stringifier) { // builder
        return new Builder<>(stringifier);
    }

    private void updateMessage() {
        Component shown = stringifier.apply(value);
        m_93666_(displayOnlyValue ? shown : Component.m_237113_(name.getString() + ": " + shown.getString()));
    }

    @Override
    public void m_5691_() { // onPress
        // Always steps forward; Minecraft's CycleButton steps back while Shift is held and also
        // cycles on mouse scroll, which here keeps the default that returns false.
        index = (index + 1) % values.size();
        value = values.get(index);
        updateMessage();
        onValueChange.m_168965_(this, value);
    }

    /** Sets the value without telling the listener; a value outside the list is kept and the index stays. */
    public void m_168892_(T value) { // setValue
        int i = values.indexOf(value);
        if (i != -1) index = i;
        this.value = value;
        updateMessage();
    }

    public T m_168883_() { // getValue
        return value;
    }

    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value); // onValueChange
    }

    public static class Builder<T> {
        private final Function<T, Component> stringifier;
        private final List<T> values = new ArrayList<>();
        private boolean displayOnlyValue;

        public Builder(Function<T, Component> stringifier) {
            this.stringifier = stringifier;
        }

        public Builder<T> m_232502_(Collection<T> values) { // withValues
            this.values.addAll(values);
            return this;
        }

        public Builder<T> m_168929_() { // displayOnlyValue
            this.displayOnlyValue = true;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) { // create
            if (values.isEmpty()) throw new IllegalStateException("No values for cycle button");
            return new CycleButton<>(x, y, width, height, name, List.copyOf(values), stringifier, displayOnlyValue, onValueChange);
        }
    }
}
