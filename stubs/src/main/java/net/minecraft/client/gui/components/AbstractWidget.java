// Stand-in for Minecraft's AbstractWidget: a box that draws itself as a line of text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Release and drag keep GuiEventListener's defaults and return false; Minecraft's AbstractWidget
 * answers a left-button release or drag with onRelease or onDrag and returns true.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    private int x;
    private int y;
    private final int width;
    private final int height;
    private Component message;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** What the widget shows, for the drawn record. */
    protected abstract String describe();

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        if (f_93624_) {
            graphics.record(getClass().getSimpleName().isEmpty() ? getClass().getSuperclass().getSimpleName() : getClass().getSimpleName(),
                "[" + x + "," + y + " " + width + "x" + height + "] " + describe() + (f_93623_ ? "" : " (inactive)") + (focused ? " (focused)" : ""));
        }
    }

    public void m_252865_(int x) { // setX
        this.x = x;
    }

    public void m_253211_(int y) { // setY
        this.y = y;
    }

    public Component m_6035_() { // getMessage
        return message;
    }

    public void m_93666_(Component message) { // setMessage
        this.message = message;
    }

    protected boolean m_93680_(double mouseX, double mouseY) { // clicked
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) { // isMouseOver
        return m_93680_(mouseX, mouseY);
    }

    /**
     * Plays no click sound, unlike Minecraft's AbstractWidget, which plays one before onClick.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked
        if (button == 0 && m_93680_(mouseX, mouseY)) {
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public void m_5716_(double mouseX, double mouseY) { // onClick
    }

    @Override
    public void m_93692_(boolean focused) { // setFocused
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() { // isFocused
        return focused;
    }
}
