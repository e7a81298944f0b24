// Stand-in for Minecraft's GuiEventListener.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked
        return false;
    }

    default boolean m_6348_(double mouseX, double mouseY, int button) { // mouseReleased
        return false;
    }

    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { // mouseDragged
        return false;
    }

    default boolean m_6050_(double mouseX, double mouseY, double delta) { // mouseScrolled
        return false;
    }

    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { // keyPressed
        return false;
    }

    default boolean m_5534_(char c, int modifiers) { // charTyped
        return false;
    }

    default boolean m_5953_(double mouseX, double mouseY) { // isMouseOver
        return false;
    }

    /**
     * These defaults ignore focus and never report it, whereas Minecraft's interface leaves both
     * methods abstract.
     */
    default void m_93692_(boolean focused) { // setFocused
    }

    default boolean m_93696_() { // isFocused
        return false;
    }
}
