/*
 * Shows a list of EnchantmentConfig entries, one row per entry, and lets the user add, delete or
 * edit them. EnchantmentsScreen works on the list it is given rather than on a copy, so changes
 * land in that list at once. Each row keeps an index for its label and delete action, makes its
 * two buttons on its first draw and registers them with the outer screen; refreshList takes them
 * off before rebuilding. EditEnchantmentScreen gets the config object itself and writes the id and
 * levels into it on Save. It keeps typed text in pending fields across a trip to
 * SelectionListScreen.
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
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class EnchantmentsScreen extends Screen {

    private final Screen parent;
    /**
     * This is the caller's list, and rows hold positions in it, so refreshList has to run after
     * every add or remove.
     */
    private final List<MobTemplate.EnchantmentConfig> enchantments;
    private EnchantmentList list;

    public EnchantmentsScreen(Screen parent, List<MobTemplate.EnchantmentConfig> enchantments) {
        super(Component.m_237115_("visual_mobs_edit.gui.enchantments"));
        this.parent = parent;
        this.enchantments = enchantments;
    }

    @Override
    protected void m_7856_() {
        int listWidth = this.f_96543_ - 20;
        int listHeight = this.f_96544_ - 100;

        this.list = new EnchantmentList(this.f_96541_, listWidth, listHeight, 40, 40 + listHeight, 25);
        this.list.m_93507_(10);
        this.m_7787_(this.list);

        // Add button
        this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.add"), btn -> {
                    // A default config is appended, so after refreshList it appears as the last
                    // row.
                    enchantments.add(new MobTemplate.EnchantmentConfig());
                    list.refreshList();
                })
                .m_252794_(this.f_96543_ / 2 - 100, this.f_96544_ - 40)
                .m_253046_(80, 20)
                .m_253136_());

        // Back button
        this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.back"), btn -> m_7379_())
                .m_252794_(this.f_96543_ / 2 + 20, this.f_96544_ - 40)
                .m_253046_(80, 20)
                .m_253136_());
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // A row the list leaves undrawn this frame keeps its buttons hidden.
        for (EnchantmentList.Entry e : list.m_6702_()) if (e.editBtn != null) e.editBtn.f_93624_ = e.deleteBtn.f_93624_ = false;
        this.list.m_88315_(graphics, mouseX, mouseY, partialTick);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    class EnchantmentList extends ObjectSelectionList<EnchantmentList.Entry> {

        public EnchantmentList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
            refreshList();
        }

        /**
         * Clearing goes through the override below, then one row is made per config, so row
         * indices always cover 0 to size - 1 of enchantments.
         */
        void refreshList() {
            this.m_93516_();
            for (int i = 0; i < enchantments.size(); i++) {
                this.m_7085_(new Entry(i));
            }
        }

        @Override
        public void m_93516_() {
            // Each row's buttons are unregistered before the rows are dropped, so no button is
            // left on the screen pointing at an old index.
            for (Entry e : this.m_6702_()) { e.onRemoved(); }
            super.m_93516_();
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            private final int index;
            private Button editBtn;
            private Button deleteBtn;

            Entry(int index) { this.index = index; }

            @Override
            public @NotNull Component m_142172_() {
                // The label counts from one, so index 0 shows as Enchantment 1.
                return Component.m_237113_("Enchantment " + (index + 1));
            }

            @Override
            public void m_6311_(@NotNull GuiGraphics graphics, int i, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float delta) {
                if (editBtn == null) {
                    MobTemplate.EnchantmentConfig enc = enchantments.get(index);
                    // For example, id minecraft:sharpness with levels 1 and 3 gives
                    // "minecraft:sharpness [1-3]". The label stays as made until refreshList
                    // builds new rows.
                    String text = enc.id + " [" + enc.levelMin + "-" + enc.levelMax + "]";

                    int deleteBtnWidth = 22;
                    int editBtnWidth = width - deleteBtnWidth - 4;

                    // The editor gets the config object, not the index, so it keeps writing to
                    // that same object even if rows are renumbered in the meantime.
                    editBtn = Button.m_253074_(Component.m_237113_(text), btn ->
                                    EnchantmentList.this.f_93386_.m_91152_(new EditEnchantmentScreen(EnchantmentsScreen.this, enchantments.get(index))))
                            .m_252794_(left, top)
                            .m_253046_(editBtnWidth, height)
                            .m_253136_();

                    deleteBtn = Button.m_253074_(Component.m_237113_("✕"), btn -> {
                                // List.remove(int) removes by position; refreshList then renumbers
                                // the rows that remain, so deleting row 0 of two leaves one row at
                                // index 0.
                                enchantments.remove(index);
                                refreshList();
                            })
                            .m_252794_(left + editBtnWidth + 2, top)
                            .m_253046_(deleteBtnWidth, height)
                            .m_253136_();

                    EnchantmentsScreen.this.m_142416_(editBtn);
                    EnchantmentsScreen.this.m_142416_(deleteBtn);
                } else {
                    editBtn.m_252865_(left);
                    editBtn.m_253211_(top);
                    // For a width of 220 this gives left + 196, which matches the first draw's
                    // 194-wide edit button plus its 2-unit gap.
                    deleteBtn.m_252865_(left + width - 24);
                    deleteBtn.m_253211_(top);
                    editBtn.f_93624_ = deleteBtn.f_93624_ = true;
                }
            }

            void onRemoved() {
                if (editBtn != null) {
                    EnchantmentsScreen.this.m_169411_(editBtn);
                    EnchantmentsScreen.this.m_169411_(deleteBtn);
                }
            }
        }
    }

    /** Inner screen to edit a single enchantment */
    static class EditEnchantmentScreen extends Screen {
        private final Screen parent;
        /**
         * This object comes from the caller's list, and Save writes into it directly.
         */
        private final MobTemplate.EnchantmentConfig enchantment;
        private EditBox idField;
        private EditBox levelMinField;
        private EditBox levelMaxField;

        /**
         * Set to the typed id when the selector opens and to the picked one by its callback. When
         * it is null, the field is filled from enchantment.id.
         */
        private String pendingId = null;   // to hold the value returned from the selection screen
        /**
         * The typed levels are saved before the selector opens and are never cleared, so once set
         * they fill the level fields on every later build.
         */
        private String pendingMin, pendingMax;

        protected EditEnchantmentScreen(Screen parent, MobTemplate.EnchantmentConfig enchantment) {
            super(Component.m_237115_("visual_mobs_edit.gui.enchantment.edit"));
            this.parent = parent;
            this.enchantment = enchantment;
        }

        @Override
        protected void m_7856_() {
            // The rows span 80 + 150 + 4 + 20 = 254 units starting 100 left of the centre; on a
            // screen 400 wide they run from x 100 to 354.
            int x = this.f_96543_ / 2 - 100;
            int labelW = 80, fieldW = 150, btnW = 20, rowH = 22;
            int y = 40;

            // ID field + selection button
            this.m_142416_(new StringWidget(x, y, labelW, rowH, Component.m_237115_("visual_mobs_edit.gui.enchantment.id"), this.f_96547_));
            idField = new EditBox(this.f_96547_, x + labelW, y, fieldW, rowH, Component.m_237115_("visual_mobs_edit.gui.enchantment.id"));
            idField.m_94199_(99999);
            // If we returned from selection, use the pending value
            if (pendingId != null) {
                idField.m_94144_(pendingId);
                // Clearing it makes any later build without a new selection read enchantment.id
                // again.
                pendingId = null;
            } else {
                idField.m_94144_(enchantment.id);
            }
            this.m_142416_(idField);

            // 📋 button to open selection list for enchantments
            this.m_142416_(Button.m_253074_(Component.m_237113_("📋"), btn -> {
                        List<SelectionListScreen.SelectionEntry> entries = new ArrayList<>();
                        // Every registered enchantment becomes one entry, keyed by its id string.
                        for (Map.Entry<ResourceKey<Enchantment>, Enchantment> entry : ForgeRegistries.ENCHANTMENTS.getEntries()) {
                            String id = entry.getKey().m_135782_().toString();
                            // Look up translation; if missing, show raw ID
                            Component display = Component.m_237115_("enchantment." + id.replace(':', '.'));
                            // For minecraft:sharpness the key is enchantment.minecraft.sharpness,
                            // because the colon becomes a dot. If the text equals that key, the
                            // raw id is shown.
                            if (display.getString().equals("enchantment." + id.replace(':', '.'))) {
                                display = Component.m_237113_(id);
                            }
                            entries.add(new SelectionListScreen.SelectionEntry(id, display));
                        }
                        // Entries are sorted by the text shown, not by id, unlike the spawn-rule
                        // selectors, which sort by id.
                        entries.sort(Comparator.comparing(e -> e.display.getString()));
                        // The typed levels are kept, because this screen is rebuilt on return.
                        pendingId = idField.m_94155_();
                        // levelMinField and levelMaxField are assigned later in this method. That
                        // is fine because this handler runs only on a click, after both fields
                        // exist.
                        pendingMin = levelMinField.m_94155_();
                        pendingMax = levelMaxField.m_94155_();
                        f_96541_.m_91152_(new SelectionListScreen(
                                Component.m_237115_("visual_mobs_edit.gui.list.enchantments"),
                                entries,
                                idField.m_94155_(),
                                selected -> pendingId = selected,
                                this));
                    })
                    .m_252794_(x + labelW + fieldW + 4, y).m_253046_(btnW, rowH).m_253136_());
            y += rowH + 8;

            // Level Min
            this.m_142416_(new StringWidget(x, y, labelW, rowH, Component.m_237115_("visual_mobs_edit.gui.enchantment.level_min"), this.f_96547_));
            levelMinField = new EditBox(this.f_96547_, x + labelW, y, 80, rowH, Component.m_237115_("visual_mobs_edit.gui.enchantment.level_min"));
            levelMinField.m_94199_(99999);
            levelMinField.m_94144_(pendingMin != null ? pendingMin : String.valueOf(enchantment.levelMin));
            this.m_142416_(levelMinField);
            y += rowH + 8;

            // Level Max
            this.m_142416_(new StringWidget(x, y, labelW, rowH, Component.m_237115_("visual_mobs_edit.gui.enchantment.level_max"), this.f_96547_));
            levelMaxField = new EditBox(this.f_96547_, x + labelW, y, 80, rowH, Component.m_237115_("visual_mobs_edit.gui.enchantment.level_max"));
            levelMaxField.m_94199_(99999);
            levelMaxField.m_94144_(pendingMax != null ? pendingMax : String.valueOf(enchantment.levelMax));
            this.m_142416_(levelMaxField);
            y += rowH + 10;

            // Save/Cancel
            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.save"), btn -> {
                        // The id is saved as typed. Each level is parsed on its own, so inputs 2
                        // and x set levelMin to 2 and leave levelMax unchanged, and nothing checks
                        // min against max.
                        enchantment.id = idField.m_94155_();
                        try { enchantment.levelMin = Integer.parseInt(levelMinField.m_94155_()); } catch (NumberFormatException ignored) {}
                        try { enchantment.levelMax = Integer.parseInt(levelMaxField.m_94155_()); } catch (NumberFormatException ignored) {}
                        if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
                    })
                    .m_252794_(this.f_96543_ / 2 - 40, y).m_253046_(50, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.cancel"), btn -> {
                        // Cancel leaves the config untouched, because only the Save handler writes
                        // to it.
                        if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
                    })
                    .m_252794_(this.f_96543_ / 2 + 20, y).m_253046_(50, 20).m_253136_());
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(graphics);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }
}
