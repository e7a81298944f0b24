// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    public static final int ESCAPE = 256;
    protected final Component f_96539_; // title
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    public int f_96543_; // width
    public int f_96544_; // height

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() { // getTitle
        return f_96539_;
    }

    /** Sets the screen up at this size: the old widgets and focus go, then init() builds it again. */
    public final void m_6575_(Minecraft minecraft, int width, int height) { // init
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    protected void m_232761_() { // rebuildWidgets
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    protected void m_7856_() { // init
    }

    public void m_7861_() { // removed
    }

    public void m_7379_() { // onClose
        f_96541_.m_91152_(null);
    }

    /**
     * Draws nothing in this stub; Minecraft's Screen dims the world behind or, with no world
     * loaded, draws a textured background.
     */
    public void m_280273_(GuiGraphics graphics) { // renderBackground
    }

    /** Draws the widgets added with addRenderableWidget, in order. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        for (Renderable r : new ArrayList<>(renderables)) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) { // addRenderableWidget
        renderables.add(widget);
        return m_7787_(widget);
    }

    protected <T extends GuiEventListener> T m_7787_(T listener) { // addWidget
        children.add(listener);
        return listener;
    }

    protected void m_169411_(GuiEventListener listener) { // removeWidget
        if (listener instanceof Renderable r) renderables.remove(r);
        children.remove(listener);
    }

    protected void m_169413_() { // clearWidgets
        renderables.clear();
        children.clear();
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() { // children
        return children;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { // keyPressed
        // Escape always closes here and Tab or the arrows never move focus; Minecraft's Screen
        // closes only if shouldCloseOnEsc agrees and moves focus with Tab and the arrows.
        if (keyCode == ESCAPE) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
