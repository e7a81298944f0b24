// Stand-in for Minecraft's Button and its builder.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { // builder
        return new Builder(message, onPress);
    }

    @Override
    public void m_5691_() { // onPress
        onPress.m_93750_(this);
    }

    public interface OnPress {
        void m_93750_(Button button); // onPress
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252794_(int x, int y) { // pos
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder m_253046_(int width, int height) { // size
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The button gets no tooltip or narration here, unlike Minecraft's builder, which passes a
         * default narration and sets the tooltip.
         */
        public Button m_253136_() { // build
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
