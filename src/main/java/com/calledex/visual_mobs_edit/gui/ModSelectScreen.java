/*
 * Shows the mod names it is given as a column of buttons, filtered by a search box and scrolled by
 * the mouse wheel using its own offset. Buttons are built one under another, and then
 * updatePositions shifts them by scrollOffset. It also sets f_93624_ so only buttons wholly inside
 * the visible band show. Clicking one passes the mod to parent.setCurrentMod and returns to the
 * MobSelectionScreen.
 */
package com.calledex.visual_mobs_edit.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

class ModSelectScreen extends Screen {
    private final MobSelectionScreen parent;
    private final List<String> allMods;
    private List<String> filteredMods;
    private EditBox searchBox;
    private int scrollOffset = 0;
    private static final int BUTTON_HEIGHT = 20;
    private static final int SPACING = 2;
    private int visibleAreaTop;
    private int visibleAreaBottom;
    /**
     * Tracks the mod buttons so a rebuild can take them off the screen; the search box is not in
     * it.
     */
    private final List<Button> buttons = new ArrayList<>();

    public ModSelectScreen(MobSelectionScreen parent, List<String> mods) {
        super(Component.m_237115_("visual_mobs_edit.gui.filter.select_mod"));
        this.parent = parent;
        this.allMods = mods;
        this.filteredMods = new ArrayList<>(mods);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        visibleAreaTop = 30;
        visibleAreaBottom = this.f_96544_ - 10;

        // 搜索框; a re-init keeps the text the list is filtered by
        String search = searchBox != null ? searchBox.m_94155_() : "";
        searchBox = new EditBox(this.f_96547_, 10, 8, 150, 16,
                Component.m_237115_("visual_mobs_edit.gui.search"));
        searchBox.m_94144_(search);
        searchBox.m_94151_(this::applyFilter);
        this.m_142416_(searchBox);

        rebuildButtons();
    }

    private void applyFilter(String text) {
        filteredMods = allMods.stream()
                .filter(mod -> mod.toLowerCase().contains(text.toLowerCase()))
                .collect(Collectors.toList());
        rebuildButtons();
    }

    private void rebuildButtons() {
        // 移除旧按钮引用和实际按钮
        buttons.forEach(this::m_169411_);
        buttons.clear();

        int x = 10;
        int buttonWidth = 150;
        int y = visibleAreaTop;

        for (String mod : filteredMods) {
            String display = mod.equals("all") ?
                    Component.m_237115_("visual_mobs_edit.gui.filter.all_mods").getString() : mod;

            Button btn = Button.m_253074_(Component.m_237113_(display),
                            button -> {
                                parent.setCurrentMod(mod);
                                Minecraft.m_91087_().m_91152_(parent);
                            })
                    .m_252794_(x, y)
                    .m_253046_(buttonWidth, BUTTON_HEIGHT)
                    .m_253136_();

            buttons.add(btn);
            this.m_142416_(btn);
            y += BUTTON_HEIGHT + SPACING;
        }

        // 限制 scrollOffset
        int totalHeight = filteredMods.size() * (BUTTON_HEIGHT + SPACING);
        // For 12 mods the total height is 264; with f_96544_ 240 the band is 200, so the offset is
        // clamped to 0..64. A shorter filtered list pulls the offset back down.
        scrollOffset = Mth.m_14045_(scrollOffset, 0, Math.max(0, totalHeight - (visibleAreaBottom - visibleAreaTop)));
        updatePositions();
    }

    private void updatePositions() {
        int y = visibleAreaTop - scrollOffset;
        for (Button btn : buttons) {
            btn.m_253211_(y);
            // 仅可见区域内的按钮可见
            btn.f_93624_ = y >= visibleAreaTop && y + BUTTON_HEIGHT <= visibleAreaBottom;
            y += BUTTON_HEIGHT + SPACING;
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int totalHeight = filteredMods.size() * (BUTTON_HEIGHT + SPACING);
        int maxScroll = Math.max(0, totalHeight - (visibleAreaBottom - visibleAreaTop));
        // delta is truncated before scaling, so 1.0 scrolls 10 px toward the top, and a delta of
        // 0.5 truncates to 0 and does not move.
        scrollOffset = Mth.m_14045_(scrollOffset - (int)delta * 10, 0, maxScroll);
        updatePositions();
        return true;
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
