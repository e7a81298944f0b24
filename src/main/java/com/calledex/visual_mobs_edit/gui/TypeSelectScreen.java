/*
 * Shows one button per type name in a single scrollable column; a click sets that type on the
 * MobSelectionScreen and returns to it. The init method lays the buttons out from the top.
 * updatePositions then shifts them by scrollOffset and hides any that cross the visible area, and
 * the mouse-scroll handler clamps the offset and calls it again.
 */
package com.calledex.visual_mobs_edit.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/**
 * 类型选择子界面，带滚动支持。
 * 支持动态显示所有分组，内容过多时可滚动。
 */
class TypeSelectScreen extends Screen {
    private final MobSelectionScreen parent;
    private final List<String> types;
    /**
     * Kept separately to reposition the buttons; cleared in init because init adds a fresh set
     * each time.
     */
    private final List<Button> buttons = new ArrayList<>();
    /**
     * Pixels scrolled down; init does not reset it, so updatePositions reapplies it.
     */
    private int scrollOffset = 0;
    private static final int BUTTON_HEIGHT = 20;
    private static final int SPACING = 2;
    private int visibleAreaTop;
    private int visibleAreaBottom;

    public TypeSelectScreen(MobSelectionScreen parent, List<String> types) {
        super(Component.m_237115_("visual_mobs_edit.gui.filter.select_type"));
        this.parent = parent;
        this.types = types;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        visibleAreaTop = 30;
        visibleAreaBottom = this.f_96544_ - 10;
        // 重新初始化时丢弃旧按钮
        buttons.clear();
        
        // 单列
        int x = 10;
        int buttonWidth = 120;
        // Buttons are laid out from the top here; updatePositions then applies scrollOffset and
        // hides those outside the area.
        int y = visibleAreaTop;

        for (String type : types) {
            Button btn = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.filter." + type),
                            button -> {
                                // Hands the choice to the parent before reopening it.
                                parent.setCurrentType(type);
                                Minecraft.m_91087_().m_91152_(parent);
                            }).m_252794_(x, y).m_253046_(buttonWidth, BUTTON_HEIGHT)
                    .m_253136_();
            buttons.add(btn);
            this.m_142416_(btn);
            y += BUTTON_HEIGHT + SPACING;
        }
        updatePositions();
    }

    private void updatePositions() {
        int y = visibleAreaTop - scrollOffset;
        for (Button btn : buttons) {
            btn.m_253211_(y);
            // Only buttons that lie fully inside the area show. On a 200 px screen the area is
            // 30..190, so buttons 0 to 6, with tops 30 to 162, are visible.
            btn.f_93624_ = y >= visibleAreaTop && y + BUTTON_HEIGHT <= visibleAreaBottom;
            y += BUTTON_HEIGHT + SPACING;
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int totalHeight = buttons.size() * (BUTTON_HEIGHT + SPACING);
        // Scrolling stops once the last button reaches the end of the area. Ten types take 220 px
        // against a 160 px area, so maxScroll is 60; if all types fit, it is 0.
        int maxScroll = Math.max(0, totalHeight - (visibleAreaBottom - visibleAreaTop));
        // One notch moves 10 px, a fraction moves its share, and positive delta scrolls back
        // toward the top.
        scrollOffset = Mth.m_14045_(scrollOffset - (int) (delta * 10), 0, maxScroll);
        updatePositions();
        return true;
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
