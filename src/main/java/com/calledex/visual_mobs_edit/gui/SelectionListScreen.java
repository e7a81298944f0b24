/*
 * Shows a searchable list of id and display-name pairs and reports the chosen id or ids through a
 * callback when Confirm is pressed. Each change to the search text filters allEntries into
 * filteredEntries, and EntryList rebuilds its rows from filteredEntries. Clicks change
 * selectedIds, which persists across filtering, so a selection hidden by the current search is
 * still returned. Single-select mode keeps at most one id, and multi-select toggles ids and
 * returns them joined by commas.
 */
package com.calledex.visual_mobs_edit.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectionListScreen extends Screen {
    private final Screen parent;
    private final Consumer<String> callback;
    private final List<SelectionEntry> allEntries;
    /**
     * applyFilter replaces this list whole, and rows read it only when refreshList runs.
     */
    private List<SelectionEntry> filteredEntries;
    private EditBox searchBox;
    private EntryList entryList;
    
    private final boolean multiSelect;
    /**
     * Seeded from the caller's current values. As a HashSet, it does not keep click order, so the
     * multi-select output order is not the order in which ids were picked.
     */
    private final Set<String> selectedIds = new HashSet<>();

    public static class SelectionEntry {
        public final String id;
        public final Component display;

        public SelectionEntry(String id, Component display) {
            this.id = id;
            this.display = display;
        }
    }

    public SelectionListScreen(Component title, List<SelectionEntry> entries, @Nullable String currentValue, Consumer<String> callback, Screen parent) {
        // A null current value starts with nothing selected. Otherwise that one id is preselected,
        // even if no entry carries it.
        this(title, entries, currentValue != null ? Set.of(currentValue) : Collections.emptySet(), callback, parent, false);
    }

    public SelectionListScreen(Component title, List<SelectionEntry> entries, Set<String> currentValues, Consumer<String> callback, Screen parent, boolean multiSelect) {
        super(title);
        // Both lists are copies, so later changes to the caller's list do not reach this screen.
        this.allEntries = new ArrayList<>(entries);
        this.filteredEntries = new ArrayList<>(entries);
        this.callback = callback;
        this.parent = parent;
        this.multiSelect = multiSelect;
        
        this.selectedIds.addAll(currentValues);
    }

    @Override
    protected void m_7856_() {
        this.searchBox = new EditBox(
            this.f_96547_, 10, 8, 150, 16, Component.m_237115_("visual_mobs_edit.gui.search"));
        // The responder is set before the list exists, which is why applyFilter checks entryList
        // for null.
        this.searchBox.m_94151_(this::applyFilter);
        this.m_142416_(this.searchBox);

        this.entryList = new EntryList(this.f_96541_, this.f_96543_, this.f_96544_, 30, this.f_96544_ - 30, 20);
        this.m_7787_(this.entryList);
        // Creating the list adds no rows, so this call fills it with every entry. The search box
        // is also new and empty each time m_7856_ runs.
        applyFilter("");

        this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.confirm"), b -> {
            if (callback != null) {
                String result;
                // Multiple selections are passed back as a comma-separated list
                if (multiSelect) {
                    result = String.join(",", selectedIds);
                } else {
                    // In single-select mode the kept id is returned, or "" when nothing is
                    // selected. An untouched preselected value comes back unchanged.
                    result = selectedIds.isEmpty() ? "" : selectedIds.iterator().next();
                }
                callback.accept(result);
            }
            // The callback runs before m_7379_, so the parent already holds the new value when it
            // is shown again.
            m_7379_();
        }).m_252794_(this.f_96543_ / 2 - 55, this.f_96544_ - 26).m_253046_(50, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.cancel"), b -> {
            if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
        }).m_252794_(this.f_96543_ / 2 + 5, this.f_96544_ - 26).m_253046_(50, 20).m_253136_());
    }

    private void applyFilter(String text) {
        // Matching is a case-insensitive substring test on either the id or the display text. For
        // example, typing " Armor " becomes "armor" and matches "minecraft:generic.armor".
        String lower = text.toLowerCase().trim();
        this.filteredEntries = allEntries.stream()
            .filter(entry -> lower.isEmpty() || entry.id.toLowerCase().contains(lower) || entry.display.getString().toLowerCase().contains(lower))
            .collect(Collectors.toList());
        if (this.entryList != null) {
            this.entryList.refreshList();
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        this.searchBox.m_88315_(g, mouseX, mouseY, partialTick);
        this.entryList.m_88315_(g, mouseX, mouseY, partialTick);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null && this.parent != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    class EntryList extends ObjectSelectionList<EntryList.Entry> {
        public EntryList(Minecraft mc, int width, int height, int y0, int y1, int itemHeight) {
            super(mc, width, height, y0, y1, itemHeight);
            this.m_93507_(10);
        }

        void refreshList() {
            this.m_93516_();
            for (SelectionEntry entry : filteredEntries) {
                this.m_7085_(new Entry(entry));
            }
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            private final SelectionEntry data;

            Entry(SelectionEntry data) {
                this.data = data;
            }

            @Override
            public @NotNull Component m_142172_() {
                return data.display;
            }

            @Override
            public void m_6311_(@NotNull GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
                // Selected rows are drawn orange and the others white.
                boolean selected = selectedIds.contains(data.id);
                int color = selected ? 0xFFAA00 : 0xFFFFFF;
                
                if (multiSelect) {
                    String prefix = selected ? "[✔] " : "[ ] ";
                    g.m_280488_(f_96547_, prefix + data.display.getString(), left + 5, top + 2, color);
                } else {
                    g.m_280430_(f_96547_, data.display, left + 5, top + 2, color);
                    // The grey id is drawn 5 pixels after the end of the display text.
                    g.m_280488_(f_96547_, "§7(" + data.id + ")", left + 5 + f_96547_.m_92852_(data.display) + 5, top + 2, 0xAAAAAA);
                }
            }

            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Multi-select toggles this id, and single-select replaces the whole set with it.
                // Returning true marks the click as handled.
                if (multiSelect) {
                    if (selectedIds.contains(data.id)) {
                        selectedIds.remove(data.id);
                    } else {
                        selectedIds.add(data.id);
                    }
                } else {
                    selectedIds.clear();
                    selectedIds.add(data.id);
                }
                return true;
            }
        }
    }
}
