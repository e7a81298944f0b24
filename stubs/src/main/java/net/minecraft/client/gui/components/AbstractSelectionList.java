// Stand-in for Minecraft's AbstractSelectionList: rows of a fixed height, 220 wide and centred, that scroll.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractContainerEventHandler implements Renderable {
    protected final Minecraft f_93386_; // minecraft
    private final List<E> children = new ArrayList<>();
    private final int itemHeight;
    private final int width;
    private final int y0;
    private final int y1;
    private int x0;
    private int x1;
    private double scrollAmount;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93386_ = minecraft;
        this.width = width;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
        this.x1 = width;
    }

    @Override
    public List<E> m_6702_() { // children
        return children;
    }

    /**
     * This stub keeps no selected row, so unlike Minecraft's list it has no selection to reset
     * here; it only drops the focus.
     */
    protected void m_93516_() { // clearEntries
        children.clear();
        m_7522_(null);
    }

    protected int m_7085_(E entry) { // addEntry
        children.add(entry);
        return children.size() - 1;
    }

    public void m_93507_(int x) { // setLeftPos
        this.x0 = x;
        this.x1 = x + width;
    }

    public int m_5759_() { // getRowWidth
        return 220;
    }

    public int m_5747_() { // getRowLeft
        return x0 + width / 2 - m_5759_() / 2 + 2;
    }

    protected int m_7610_(int index) { // getRowTop
        return y0 + 4 - (int) scrollAmount + index * itemHeight;
    }

    public double m_93517_() { // getScrollAmount
        return scrollAmount;
    }

    public int m_93518_() { // getMaxScroll
        return Math.max(0, children.size() * itemHeight - (y1 - y0 - 4));
    }

    public void m_93410_(double amount) { // setScrollAmount
        scrollAmount = Math.max(0, Math.min(amount, m_93518_()));
    }

    protected E m_93412_(double x, double y) { // getEntryAtPosition
        int half = m_5759_() / 2;
        int centre = x0 + width / 2;
        int offset = (int) Math.floor(y - y0) + (int) scrollAmount - 4;
        int index = offset / itemHeight;
        return x < width / 2 + 124 && x >= centre - half && x <= centre + half && index >= 0 && offset >= 0 && index < children.size()
            ? children.get(index) : null;
    }

    /** Draws each row that lies wholly between the list's top and bottom. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        // Minecraft's list also draws rows that are only partly inside, cut off by a scissor, plus
        // its background and, when it can scroll, a scrollbar; this stub draws none of these.
        E hovered = m_5953_(mouseX, mouseY) ? m_93412_(mouseX, mouseY) : null;
        for (int i = 0; i < children.size(); i++) {
            int top = m_7610_(i);
            if (top >= y0 && top + itemHeight - 4 <= y1) {
                E e = children.get(i);
                e.m_6311_(graphics, i, top, m_5747_(), m_5759_(), itemHeight - 4, mouseX, mouseY, e == hovered, partialTick);
            }
        }
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) { // isMouseOver
        return mouseY >= y0 && mouseY <= y1 && mouseX >= x0 && mouseX <= x1;
    }

    /** The row under the mouse gets the click; a click on no row still belongs to the list. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked
        if (!m_5953_(mouseX, mouseY)) return false;
        E entry = m_93412_(mouseX, mouseY);
        if (entry != null) {
            if (entry.m_6375_(mouseX, mouseY, button)) {
                m_7522_(entry);
                m_7897_(true);
                return true;
            }
            return false;
        }
        return button == 0;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) { // mouseScrolled
        m_93410_(scrollAmount - delta * itemHeight / 2.0);
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovering, float partialTick); // render
    }
}
