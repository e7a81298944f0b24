/*
 * Edits a MobTemplate's random equipment list through three nested screens. EquipmentScreen lists
 * the template's entries, and each entry opens EditRandomEquipmentScreen for its slot and weighted
 * candidates. Each candidate row opens EditWeightedItemScreen for one candidate's item, NBT,
 * weight and drop chance. Every screen changes the template's objects in place and goes back by
 * switching the client to the screen it was given as parent; that screen's setup runs again, so
 * its row labels pick up the edits. Both list types use the same row pattern: buttons are made on
 * a row's first draw, registered with the owning screen, and removed again when the list is
 * cleared.
 */
package com.calledex.visual_mobs_edit.gui;

import com.calledex.visual_mobs_edit.template.MobTemplate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class EquipmentScreen extends Screen {
    private final Screen parent;
    private final MobTemplate template;
    /**
     * Holds the same list object as template.randomEquipment, so adding or removing here changes
     * the template directly, with no copy-back step.
     */
    private final List<MobTemplate.RandomEquipmentEntry> entries;

    private EquipmentList list;

    public EquipmentScreen(Screen parent, MobTemplate template) {
        super(Component.m_237115_("visual_mobs_edit.gui.equipment.random"));
        this.parent = parent;
        this.template = template;
        this.entries = template.randomEquipment;
    }

    /**
     * Runs each time the screen is shown, including on return from the edit screen, so a fresh
     * list is built with labels taken from the current entry data. The list spans the screen width
     * less 20 and the height less 100, with 25 pixel rows starting at y 40.
     */
    @Override
    protected void m_7856_() {
        int listWidth = this.f_96543_ - 20;
        int listHeight = this.f_96544_ - 100;
        this.list = new EquipmentList(this.f_96541_, listWidth, listHeight, 40, 40 + listHeight, 25);
        this.list.m_93507_(10);
        this.m_7787_(this.list);

        // Add appends a default entry and rebuilds every row; the new row's buttons appear on the
        // next draw.
        this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.add"), button -> {
            entries.add(new MobTemplate.RandomEquipmentEntry());
            this.list.refreshList();
        }).m_252794_(this.f_96543_ / 2 - 100, this.f_96544_ - 40).m_253046_(80, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.back"), button -> {
            this.m_7379_();
        }).m_252794_(this.f_96543_ / 2 + 20, this.f_96544_ - 40).m_253046_(80, 20).m_253136_());
    }

    /**
     * Closing goes back to the parent screen instead of to no screen; the Back button takes this
     * same path.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        // A row the list leaves undrawn this frame keeps its buttons hidden.
        for (EquipmentList.Entry e : list.m_6702_()) if (e.editBtn != null) e.editBtn.f_93624_ = e.deleteBtn.f_93624_ = false;
        // Order matters here: rows are hidden first, then the list draws and re-shows only the
        // rows in view, and only after that does super draw the registered buttons. A row scrolled
        // out of view therefore draws no stray buttons.
        this.list.m_88315_(g, mx, my, pt);
        super.m_88315_(g, mx, my, pt);
    }

    /**
     * One row per index into entries; a row holds only its index and reads the entry when it
     * builds its buttons or is clicked.
     */
    class EquipmentList extends ObjectSelectionList<EquipmentList.Entry> {
        public EquipmentList(Minecraft mc, int w, int h, int t, int b, int e) {
            super(mc, w, h, t, b, e);
            this.refreshList();
        }

        /**
         * Clears first so old rows unregister their buttons, then creates rows 0 to size-1. After
         * a delete this renumbers the rows so each index matches its entry again: with three
         * entries, deleting index 1 leaves two, and the rebuilt rows hold 0 and 1.
         */
        void refreshList() {
            this.m_93516_();
            for (int i = 0; i < entries.size(); i++) {
                this.m_7085_(new Entry(i));
            }
        }

        /**
         * A row's buttons are added to the outer screen, not to the list, so clearing the rows
         * alone would leave those buttons registered; onRemoved takes them off first.
         */
        @Override
        public void m_93516_() {
            for (Entry entry : this.m_6702_()) {
                entry.onRemoved();
            }
            super.m_93516_();
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            private final int index;
            private Button editBtn;
            private Button deleteBtn;

            Entry(int index) {
                this.index = index;
            }

            @Override
            public @NotNull Component m_142172_() {
                return Component.m_237113_("Random Equipment " + (index + 1));
            }

            /**
             * The first draw builds and registers both buttons at the row's current position.
             * Later draws only move them to the new scroll position and mark them visible. The
             * label is fixed when the button is built, so it changes only when the rows are
             * rebuilt.
             */
            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left, int width, int height, int mx, int my, boolean hovered, float pt) {
                if (editBtn == null) {
                    MobTemplate.RandomEquipmentEntry entry = entries.get(index);
                    String slot = Component.m_237115_("visual_mobs_edit.gui.equipment.slot." + entry.slot).getString();
                    String label = slot + ": " + entry.candidates.size() + " items";

                    int deleteWidth = 22;
                    // Delete is 22 wide and edit takes the rest less 4, leaving a 2 pixel gap. For
                    // width 220 the edit button is 194 wide and delete starts at left + 196, which
                    // is left + width - 24, the same spot the reposition branch uses.
                    int editWidth = width - deleteWidth - 4;

                    editBtn = Button.m_253074_(Component.m_237113_(label), btn -> {
                        // Looks the entry up by index at click time and gives the sub screen this
                        // screen as its parent, so returning rebuilds the rows with fresh counts.
                        f_93386_.m_91152_(new EditRandomEquipmentScreen(EquipmentScreen.this, template, entries.get(index)));
                    }).m_252794_(left, top).m_253046_(editWidth, height).m_253136_();

                    deleteBtn = Button.m_253074_(Component.m_237113_("✕"), btn -> {
                        // Removing by index shifts later entries down, so the rows must be rebuilt
                        // at once; otherwise their indices would point at the wrong entries.
                        entries.remove(index);
                        refreshList();
                    }).m_252794_(left + editWidth + 2, top).m_253046_(deleteWidth, height).m_253136_();

                    EquipmentScreen.this.m_142416_(editBtn);
                    EquipmentScreen.this.m_142416_(deleteBtn);
                } else {
                    editBtn.m_252865_(left);
                    editBtn.m_253211_(top);
                    deleteBtn.m_252865_(left + width - 24);
                    deleteBtn.m_253211_(top);
                    editBtn.f_93624_ = deleteBtn.f_93624_ = true;
                }
            }

            /**
             * A row that was never drawn has nothing to unregister, since its buttons are only
             * made on its first draw.
             */
            void onRemoved() {
                if (editBtn != null) {
                    EquipmentScreen.this.m_169411_(editBtn);
                    EquipmentScreen.this.m_169411_(deleteBtn);
                }
            }
        }
    }

    /**
     * Edits one RandomEquipmentEntry in place: slot changes and candidate adds and deletes are
     * written straight to entry as they happen.
     */
    static class EditRandomEquipmentScreen extends Screen {
        private final Screen parent;
        private final MobTemplate template;
        private final MobTemplate.RandomEquipmentEntry entry;

        private CycleButton<String> slotBtn;
        private CandidateList candidateList;

        protected EditRandomEquipmentScreen(Screen parent, MobTemplate template, MobTemplate.RandomEquipmentEntry entry) {
            super(Component.m_237115_("visual_mobs_edit.gui.equipment.edit_random"));
            this.parent = parent;
            this.template = template;
            this.entry = entry;
        }

        @Override
        protected void m_7856_() {
            int x = this.f_96543_ / 2 - 130;
            int labelWidth = 80;
            int rowHeight = 22;
            int y = 30;

            this.m_142416_(new StringWidget(x, y, labelWidth, rowHeight, Component.m_237115_("visual_mobs_edit.gui.equipment.slot"), this.f_96547_));
            // Offers six fixed slot names, each shown through its translation key; the change
            // callback writes the picked name to entry.slot at once.
            this.slotBtn = CycleButton.<String>m_168894_(e -> Component.m_237115_("visual_mobs_edit.gui.equipment.slot." + e))
                    .m_232502_(List.of("head", "chest", "legs", "feet", "mainhand", "offhand"))
                    .m_168929_()
                    .m_168936_(x + labelWidth, y, 100, rowHeight, Component.m_237115_("visual_mobs_edit.gui.equipment.slot"), (button, value) -> {
                        entry.slot = value;
                    });
            // Starts the button on the entry's stored slot rather than on the first value in the
            // list.
            this.slotBtn.m_168892_(entry.slot);
            this.m_142416_(this.slotBtn);
            y += rowHeight + 10;

            // Spans the full screen width, from below the slot row down to 60 pixels above the
            // bottom, with 25 pixel rows.
            this.candidateList = new CandidateList(this.f_96541_, this.f_96543_, this.f_96544_, y, this.f_96544_ - 60, 25);
            this.m_7787_(this.candidateList);

            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.equipment.add_candidate"), button -> {
                entry.candidates.add(new MobTemplate.RandomEquipmentEntry.WeightedItem());
                candidateList.refreshList();
            }).m_252794_(this.f_96543_ / 2 - 120, this.f_96544_ - 30).m_253046_(100, 20).m_253136_());

            // Save only switches back, because every change on this screen was already written
            // into entry.
            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.save"), button -> {
                // Return to parent screen (auto-save)
                if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
            }).m_252794_(this.f_96543_ / 2 - 40, this.f_96544_ - 30).m_253046_(50, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.cancel"), button -> {
                if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
            }).m_252794_(this.f_96543_ / 2 + 20, this.f_96544_ - 30).m_253046_(50, 20).m_253136_());
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics g, int mx, int my, float pt) {
            this.m_280273_(g);
            // A row the list leaves undrawn this frame keeps its buttons hidden.
            for (CandidateList.Entry e : candidateList.m_6702_()) if (e.editBtn != null) e.editBtn.f_93624_ = e.deleteBtn.f_93624_ = false;
            this.candidateList.m_88315_(g, mx, my, pt);
            super.m_88315_(g, mx, my, pt);
        }

        /**
         * Uses the same row pattern as EquipmentList, over entry.candidates; each row opens
         * EditWeightedItemScreen for its candidate.
         */
        class CandidateList extends ObjectSelectionList<CandidateList.Entry> {
            public CandidateList(Minecraft mc, int w, int h, int t, int b, int e) {
                super(mc, w, h, t, b, e);
                this.m_93507_(10);
                this.refreshList();
            }

            void refreshList() {
                this.m_93516_();
                for (int i = 0; i < entry.candidates.size(); i++) {
                    this.m_7085_(new Entry(i));
                }
            }

            @Override
            public void m_93516_() {
                for (Entry entry : this.m_6702_()) {
                    entry.onRemoved();
                }
                super.m_93516_();
            }

            class Entry extends ObjectSelectionList.Entry<Entry> {
                private final int index;
                private Button editBtn;
                private Button deleteBtn;

                Entry(int index) {
                    this.index = index;
                }

                @Override
                public @NotNull Component m_142172_() {
                    return Component.m_237113_("Candidate " + (index + 1));
                }

                @Override
                public void m_6311_(GuiGraphics g, int idx, int top, int left, int width, int height, int mx, int my, boolean hovered, float pt) {
                    if (editBtn == null) {
                        MobTemplate.RandomEquipmentEntry.WeightedItem item = entry.candidates.get(index);
                        // The label shows the item text, its weight and how many enchantments it
                        // has, and stays fixed until the rows are rebuilt.
                        String label = item.item + " (w:" + item.weight + " enc:" + item.enchantments.size() + ")";

                        int deleteWidth = 22;
                        int editWidth = width - deleteWidth - 4;

                        editBtn = Button.m_253074_(Component.m_237113_(label), btn -> {
                            // The item screen's parent is this screen, so coming back runs this
                            // screen's setup again and rebuilds the labels.
                            f_93386_.m_91152_(new EditWeightedItemScreen(EditRandomEquipmentScreen.this, entry.candidates.get(index)));
                        }).m_252794_(left, top).m_253046_(editWidth, height).m_253136_();

                        deleteBtn = Button.m_253074_(Component.m_237113_("✕"), btn -> {
                            entry.candidates.remove(index);
                            refreshList();
                        }).m_252794_(left + editWidth + 2, top).m_253046_(deleteWidth, height).m_253136_();

                        EditRandomEquipmentScreen.this.m_142416_(editBtn);
                        EditRandomEquipmentScreen.this.m_142416_(deleteBtn);
                    } else {
                        editBtn.m_252865_(left);
                        editBtn.m_253211_(top);
                        deleteBtn.m_252865_(left + width - 24);
                        deleteBtn.m_253211_(top);
                        editBtn.f_93624_ = deleteBtn.f_93624_ = true;
                    }
                }

                void onRemoved() {
                    if (editBtn != null) {
                        EditRandomEquipmentScreen.this.m_169411_(editBtn);
                        EditRandomEquipmentScreen.this.m_169411_(deleteBtn);
                    }
                }
            }
        }
    }

    /**
     * Unlike the other two screens, its fields edit local text, and only Save writes that text
     * into item.
     */
    static class EditWeightedItemScreen extends Screen {
        private final Screen parent;
        private final MobTemplate.RandomEquipmentEntry.WeightedItem item;

        private EditBox itemField;
        private EditBox nbtField;
        private EditBox weightField;
        private EditBox dropChanceField;

        /**
         * Set by keepTyped and by the item picker's callback. When init runs with it set, the item
         * field takes this value instead of item.item and it is cleared. The other fields take
         * their kept text, so nothing typed is lost on the way back.
         */
        private String pendingItem = null;
        /**
         * These fill the same kept-text role as pendingItem for the other three fields. Setup does
         * not clear them, so they keep holding the text last kept.
         */
        private String pendingNbt, pendingWeight, pendingDropChance;

        protected EditWeightedItemScreen(Screen parent, MobTemplate.RandomEquipmentEntry.WeightedItem item) {
            super(Component.m_237115_("visual_mobs_edit.gui.equipment.edit_candidate"));
            this.parent = parent;
            this.item = item;
        }

        @Override
        protected void m_7856_() {
            int x = this.f_96543_ / 2 - 100;
            int labelWidth = 80;
            int fieldWidth = 150;
            int buttonWidth = 20;
            int rowHeight = 22;
            int y = 40;

            this.m_142416_(new StringWidget(x, y, labelWidth, rowHeight, Component.m_237115_("visual_mobs_edit.gui.equipment.item"), this.f_96547_));
            this.itemField = new EditBox(this.f_96547_, x + labelWidth, y, fieldWidth, rowHeight, Component.m_237115_("visual_mobs_edit.gui.equipment.item"));
            // The length limit is raised before the value is set, so a long value is not cut by
            // the text box's default limit.
            this.itemField.m_94199_(99999);
            if (pendingItem != null) {
                this.itemField.m_94144_(pendingItem);
                pendingItem = null;
            } else {
                this.itemField.m_94144_(this.item.item);
            }
            this.m_142416_(this.itemField);

            // Builds the choice list from every registered item. Each item is shown by its
            // translated name, or by its plain id when no translation exists, which shows up as
            // the translated text being equal to the key. For example, minecraft:stone is looked
            // up as item.minecraft.stone. The entries are then sorted by their shown text.
            this.m_142416_(Button.m_253074_(Component.m_237113_("📋"), button -> {
                List<SelectionListScreen.SelectionEntry> entries = new ArrayList<>();
                for (Map.Entry<ResourceKey<Item>, Item> entry : ForgeRegistries.ITEMS.getEntries()) {
                    String id = entry.getKey().m_135782_().toString();
                    Component display = Component.m_237115_("item." + id.replace(':', '.'));
                    if (display.getString().equals("item." + id.replace(':', '.'))) {
                        display = Component.m_237113_(id);
                    }
                    entries.add(new SelectionListScreen.SelectionEntry(id, display));
                }
                entries.sort(Comparator.comparing(e -> e.display.getString()));
                // The typed text is kept before leaving, because returning runs setup again, which
                // would otherwise refill every field from item. The current field text is passed
                // to the picker as the preselected value.
                keepTyped();
                f_96541_.m_91152_(new SelectionListScreen(Component.m_237115_("visual_mobs_edit.gui.list.items"), entries, itemField.m_94155_(), selected -> {
                    // The callback only stores the choice; it reaches the field when setup runs
                    // again on return.
                    pendingItem = selected;
                }, this));
            }).m_252794_(x + labelWidth + fieldWidth + 4, y).m_253046_(buttonWidth, rowHeight).m_253136_());
            y += rowHeight + 8;

            this.m_142416_(new StringWidget(x, y, labelWidth, rowHeight, Component.m_237115_("visual_mobs_edit.gui.equipment.nbt"), this.f_96547_));
            this.nbtField = new EditBox(this.f_96547_, x + labelWidth, y, fieldWidth + buttonWidth + 4, rowHeight, Component.m_237115_("visual_mobs_edit.gui.equipment.nbt"));
            this.nbtField.m_94199_(99999);
            this.nbtField.m_94144_(pendingNbt != null ? pendingNbt : this.item.nbt);
            this.m_142416_(this.nbtField);
            y += rowHeight + 8;

            this.m_142416_(new StringWidget(x, y, labelWidth, rowHeight, Component.m_237115_("visual_mobs_edit.gui.equipment.weight"), this.f_96547_));
            this.weightField = new EditBox(this.f_96547_, x + labelWidth, y, 80, rowHeight, Component.m_237115_("visual_mobs_edit.gui.equipment.weight"));
            this.weightField.m_94199_(99999);
            this.weightField.m_94144_(pendingWeight != null ? pendingWeight : String.valueOf(this.item.weight));
            this.m_142416_(this.weightField);
            y += rowHeight + 8;

            this.m_142416_(new StringWidget(x, y, labelWidth, rowHeight, Component.m_237115_("visual_mobs_edit.gui.equipment.drop_chance"), this.f_96547_));
            this.dropChanceField = new EditBox(this.f_96547_, x + labelWidth, y, 80, rowHeight, Component.m_237115_("visual_mobs_edit.gui.equipment.drop_chance"));
            this.dropChanceField.m_94199_(99999);
            this.dropChanceField.m_94144_(pendingDropChance != null ? pendingDropChance : String.valueOf(this.item.dropChance));
            this.m_142416_(this.dropChanceField);
            y += rowHeight + 8;

            // The count in the label is read from item.enchantments when setup runs, so it is
            // refreshed on return from the enchantments screen, which is handed that list itself.
            this.m_142416_(Button.m_253074_(Component.m_237110_("visual_mobs_edit.gui.equipment.edit_enchantments", this.item.enchantments.size()), button -> {
                if (this.f_96541_ != null) {
                    keepTyped();
                    this.f_96541_.m_91152_(new EnchantmentsScreen(this, this.item.enchantments));
                }
            }).m_252794_(x, y).m_253046_(200, 20).m_253136_());
            y += rowHeight + 10;

            // Item and NBT text are stored exactly as typed. Weight and drop chance keep their old
            // values if their text does not parse as a number, so "abc" in the weight field leaves
            // weight unchanged while the other fields still save.
            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.save"), button -> {
                item.item = itemField.m_94155_();
                item.nbt = nbtField.m_94155_();
                try {
                    item.weight = Float.parseFloat(weightField.m_94155_());
                } catch (NumberFormatException ignored) {
                }
                try {
                    item.dropChance = Float.parseFloat(dropChanceField.m_94155_());
                } catch (NumberFormatException ignored) {
                }
                if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent);
            }).m_252794_(this.f_96543_ / 2 - 40, y).m_253046_(50, 20).m_253136_());

            // Cancel writes none of the field text back to item.
            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.cancel"), button -> {
                if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent);
            }).m_252794_(this.f_96543_ / 2 + 20, y).m_253046_(50, 20).m_253136_());
        }

        /** This screen is rebuilt on return from the picker or the enchantments; the typed text is kept for it. */
        private void keepTyped() {
            pendingItem = itemField.m_94155_();
            pendingNbt = nbtField.m_94155_();
            pendingWeight = weightField.m_94155_();
            pendingDropChance = dropChanceField.m_94155_();
        }

        /**
         * This screen has no list, so it needs no hiding step: it draws the background, then all
         * registered widgets.
         */
        @Override
        public void m_88315_(@NotNull GuiGraphics g, int mx, int my, float pt) {
            this.m_280273_(g);
            super.m_88315_(g, mx, my, pt);
        }
    }
}
