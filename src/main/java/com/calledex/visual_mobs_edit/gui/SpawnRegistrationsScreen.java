/*
 * Lists a mob template's custom spawn registrations and lets the user add, edit or delete them.
 * SpawnRegistrationsScreen holds the template's own registration list and shows it through
 * RegistrationList, whose rows each build an edit button and a delete button on their first draw
 * and add them to the screen. The edit and add buttons open EditRegistrationScreen with a row
 * index, or -1 for a new entry. Its save writes straight into the template's list and rebuilds the
 * parent's rows before returning. The edit screen leaves for biome and dimension selectors and is
 * rebuilt on return, so keepTyped parks the text of every field in pending fields first and the
 * rebuild reads it back.
 */
package com.calledex.visual_mobs_edit.gui;

import com.calledex.visual_mobs_edit.template.MobTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * 自定义生物生成编辑列表界面。
 * 内嵌的编辑/添加生物生成模板子界面。
 */
public class SpawnRegistrationsScreen extends Screen {
    /**
     * Screen reopened when this one closes.
     */
    private final Screen parent;
    private final MobTemplate template;
    /**
     * The template's own list, assigned by reference, so deletions here and saves in
     * EditRegistrationScreen change the template directly.
     */
    private final List<MobTemplate.SpawnRegistration> registrations;
    /**
     * Created in the init method; the render method and EditRegistrationScreen's save both use it.
     */
    private RegistrationList list;

    public SpawnRegistrationsScreen(Screen parent, MobTemplate template) {
        super(Component.m_237115_("visual_mobs_edit.gui.spawn.registrations"));
        this.parent = parent;
        this.template = template;
        this.registrations = template.customSpawnRegistrations;
    }

    @Override
    protected void m_7856_() {
        // The list is the width less a 20 px margin and leaves 100 px of height. On a 240 px
        // screen it runs from y 40 to 180 with 25 px rows, and the add and back buttons sit at y
        // 200.
        int listWidth = this.f_96543_ - 20;
        int listHeight = this.f_96544_ - 100;
        this.list = new RegistrationList(this.f_96541_, listWidth, listHeight, 40, 40 + listHeight, 25);
        this.list.m_93507_(10);
        // Added as a child so it takes input; the list is drawn explicitly in the render method.
        this.m_7787_(list);

        // 添加按钮
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("visual_mobs_edit.gui.button.add"),
                button -> this.f_96541_.m_91152_(new EditRegistrationScreen(this, template, -1)))
                .m_252794_(this.f_96543_ / 2 - 100, this.f_96544_ - 40).m_253046_(80, 20)
                .m_253136_());

        // 返回按钮
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("visual_mobs_edit.gui.button.back"),
                button -> this.m_7379_())
                .m_252794_(this.f_96543_ / 2 + 20, this.f_96544_ - 40).m_253046_(80, 20)
                .m_253136_());
    }

    @Override
    public void m_7379_() {
        // Going back only reopens the parent, because every edit has already gone into the
        // template's list.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // The list is drawn before super, so the screen's widgets, including the row buttons, land
        // on top of it.
        // A row the list leaves undrawn this frame keeps its buttons hidden.
        for (RegistrationList.Entry e : list.m_6702_()) if (e.editBtn != null) e.editBtn.f_93624_ = e.deleteBtn.f_93624_ = false;
        list.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * 生成注册列表。
     */
    class RegistrationList extends ObjectSelectionList<RegistrationList.Entry> {

        /**
         * Fills the rows at once from the current registrations.
         */
        public RegistrationList(Minecraft mc, int width, int height, int y0, int y1, int itemH) {
            super(mc, width, height, y0, y1, itemH);
            refreshList();
        }

        /**
         * Drops all rows, which takes their buttons off the screen, then adds one Entry per index
         * 0..size-1. After a delete or a save, this realigns each row with the element it shows.
         */
        void refreshList() {
            this.m_93516_();
            for (int i = 0; i < SpawnRegistrationsScreen.this.registrations.size(); i++) {
                this.m_7085_(new Entry(i));
            }
        }

        /**
         * Each row's buttons are taken off the screen before the base class drops the rows;
         * otherwise the old buttons would stay drawn and clickable after a delete.
         */
        @Override
        public void m_93516_() {
            // 从 Screen 移除旧条目上的按钮
            for (Entry entry : this.m_6702_()) {
                entry.onRemoved();
            }
            super.m_93516_();
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            /**
             * Position in registrations when the row was built; it stays right only until the list
             * changes, which is why every change is followed by refreshList.
             */
            private final int index;
            /**
             * Created lazily on the first draw, because only the draw call supplies the row's
             * position and width.
             */
            private Button editBtn;
            private Button deleteBtn;

            Entry(int index) {
                this.index = index;
            }

            @Override
            public @NotNull Component m_142172_() {
                return Component.m_237113_("Registration " + index);
            }

            @Override
            public void m_6311_(GuiGraphics guiGraphics, int slotIndex, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
                // First draw: the buttons are built from the registration's current values, so a
                // row reads e.g. "minecraft:plains w=100 1-3 creature".
                if (editBtn == null) {
                    MobTemplate.SpawnRegistration reg = registrations.get(index);
                    String text = reg.biomeId + " w=" + reg.weight + " " + reg.minCount + "-" + reg.maxCount + " " + reg.category;

                    int delWidth = 22;
                    // The delete button takes 22 px at the right and 4 px are held back for a gap.
                    // A 220 px row gives a 194 px edit button and a delete button at left + 196.
                    int editWidth = width - delWidth - 4;

                    editBtn = Button.m_253074_(Component.m_237113_(text), btn -> {
                        // Opens the editor on this row's index; its save rebuilds this list before
                        // returning.
                        RegistrationList.this.f_93386_.m_91152_(new EditRegistrationScreen(SpawnRegistrationsScreen.this, template, index));
                    }).m_252794_(left, top).m_253046_(editWidth, height).m_253136_();

                    deleteBtn = Button.m_253074_(Component.m_237113_("✕"), btn -> {
                        // Removing shifts later registrations down by one, so the rows are rebuilt
                        // at once to renumber them.
                        registrations.remove(index);
                        refreshList();
                    }).m_252794_(left + editWidth + 2, top).m_253046_(delWidth, height).m_253136_();

                    // 注册到 Screen，使按钮参与渲染和输入事件
                    SpawnRegistrationsScreen.this.m_142416_(editBtn);
                    SpawnRegistrationsScreen.this.m_142416_(deleteBtn);
                } else {
                    editBtn.m_252865_(left);
                    editBtn.m_253211_(top);
                    // left + width - 24 equals the creation offset left + editWidth + 2, since
                    // editWidth is width - 26; the sizes are kept, so both buttons only move.
                    deleteBtn.m_252865_(left + width - 24);
                    deleteBtn.m_253211_(top);
                    // Shown again for a row drawn this frame, after the screen's render hid all of
                    // them.
                    editBtn.f_93624_ = deleteBtn.f_93624_ = true;
                }
            }

            void onRemoved() {
                // A row never drawn has no buttons and nothing to remove.
                if (editBtn != null) {
                    SpawnRegistrationsScreen.this.m_169411_(editBtn);
                    SpawnRegistrationsScreen.this.m_169411_(deleteBtn);
                }
            }
        }
    }

    /**
     * 编辑/添加生成注册的子界面。
     */
    static class EditRegistrationScreen extends Screen {
        /**
         * Screen reopened on save or cancel; when it is a SpawnRegistrationsScreen, its list is
         * rebuilt on save.
         */
        private final Screen parent;
        private final MobTemplate template;
        /**
         * Registration to overwrite, or -1 to append a new one on save.
         */
        private final int index;

        private EditBox biomeField;
        private EditBox weightField, minField, maxField;
        private EditBox dimensionField;
        private CycleButton<String> categoryBtn;

        // 暂存选择器返回的待填值
        private String pendingBiomeValue = null;
        private String pendingDimValue = null;
        /**
         * Typed text held across a selector trip. Null means nothing was kept, so the stored or
         * default value is used.
         */
        private String pendingWeight, pendingMin, pendingMax, pendingCategory;

        protected EditRegistrationScreen(Screen parent, MobTemplate template, int index) {
            super(Component.m_237115_("visual_mobs_edit.gui.spawn.edit_registration"));
            this.parent = parent;
            this.template = template;
            this.index = index;
        }

        @Override
        protected void m_7856_() {
            // For a new registration a fresh object is made, but the fields below take literal
            // defaults when index is -1, so reg is only read for index >= 0.
            MobTemplate.SpawnRegistration reg = index >= 0 ? template.customSpawnRegistrations.get(index) : new MobTemplate.SpawnRegistration();

            Component lblBiome = Component.m_237115_("visual_mobs_edit.gui.spawn.registrations.biome");
            Component lblWeight = Component.m_237115_("visual_mobs_edit.gui.spawn.registrations.weight");
            Component lblMin = Component.m_237115_("visual_mobs_edit.gui.spawn.registrations.min");
            Component lblMax = Component.m_237115_("visual_mobs_edit.gui.spawn.registrations.max");
            Component lblCategory = Component.m_237115_("visual_mobs_edit.gui.spawn.registrations.category");
            Component lblDimension = Component.m_237115_("visual_mobs_edit.gui.spawn.registrations.dimension");

            // Every label gets the width of the widest one plus 8 px, so all fields start at the
            // same x.
            int labelW = Math.max(this.f_96547_.m_92852_(lblBiome), this.f_96547_.m_92852_(lblWeight));
            labelW = Math.max(labelW, this.f_96547_.m_92852_(lblMin));
            labelW = Math.max(labelW, this.f_96547_.m_92852_(lblMax));
            labelW = Math.max(labelW, this.f_96547_.m_92852_(lblCategory));
            labelW = Math.max(labelW, this.f_96547_.m_92852_(lblDimension));
            labelW += 8;

            int fieldW = 160;
            int btnW = 20; // 与选择器按钮一致的宽度
            int rowH = 22;

            // A row is the label, a 160 px field, a 4 px gap, a 20 px selector button and 2 px
            // spare. With the widest label 50 px, that is 58 + 186 = 244 px, starting at x 91 on a
            // 427 px screen.
            int totalWidth = labelW + fieldW + btnW + 6;
            int x = (this.f_96543_ - totalWidth) / 2;
            int y = 40;

            // Biome 行 — 输入框
            this.m_142416_(new StringWidget(x, y, labelW, rowH, lblBiome, this.f_96547_));
            this.biomeField = new EditBox(this.f_96547_, x + labelW, y, fieldW, rowH, lblBiome);
            // A large length cap, so long comma-separated biome lists fit.
            this.biomeField.m_94199_(99999);
            // 优先恢复暂存值（从选择器返回时），否则用模板数据
            if (pendingBiomeValue != null) {
                this.biomeField.m_94144_(pendingBiomeValue);
                // Cleared once used. keepTyped fills it and the other pending values before a
                // trip to a selector, so every field comes back as it was.
                pendingBiomeValue = null;
            } else {
                // A new registration starts with plains as its biome.
                this.biomeField.m_94144_(index >= 0 ? reg.biomeId : "minecraft:plains");
            }
            this.m_142416_(this.biomeField);

            // Biome 按钮 — 打开选择器
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("📋"),
                    button -> {
                        // Runs first: it fills pendingBiomeValue with the field text, which the
                        // code below reads to preselect entries.
                        keepTyped();
                        RegistryListHelper.requestIfNeeded("biome");
                        List<ResourceLocation> biomeIds = RegistryListHelper.getRegistryIds("biome");
                        List<SelectionListScreen.SelectionEntry> entries = new ArrayList<>();
                        // Ids are sorted by namespace, then path, and each is shown by its
                        // translated name.
                        for (ResourceLocation loc : biomeIds.stream().sorted(ResourceLocation::compareNamespaced).toList()) {
                            Component display = Component.m_237115_("biome." + loc.m_135827_() + "." + loc.m_135815_());
                            // A translation that comes back as the key itself means none exists,
                            // so the raw id is shown instead.
                            if (display.getString().equals("biome." + loc.m_135827_() + "." + loc.m_135815_())) {
                                display = Component.m_237113_(loc.toString());
                            }
                            entries.add(new SelectionListScreen.SelectionEntry(loc.toString(), display));
                        }
                        Set<String> current = new HashSet<>();
                        // The field text, split on commas, gives the preselected ids:
                        // "minecraft:plains, minecraft:desert" yields two trimmed ids, and blank
                        // text yields none.
                        if (!pendingBiomeValue.isBlank()) {
                            for (String part : pendingBiomeValue.split(",")) {
                                current.add(part.trim());
                            }
                        }
                        // The selector's result replaces pendingBiomeValue; the rebuild on return
                        // writes it into the field and then clears it.
                        f_96541_.m_91152_(new SelectionListScreen(
                                Component.m_237115_("visual_mobs_edit.gui.list.biomes"),
                                entries, current,
                                selected -> pendingBiomeValue = selected,
                                this, true));
                    })
                    .m_252794_(x + labelW + fieldW + 4, y).m_253046_(btnW, rowH).m_253136_());
            // Rows step 30 px: biome at y 40, weight 70, min and max 100, category 130, dimension
            // 160, then the save row 32 px later at 192.
            y += rowH + 8;

            // Weight
            this.m_142416_(new StringWidget(x, y, labelW, rowH, lblWeight, this.f_96547_));
            this.weightField = new EditBox(this.f_96547_, x + labelW, y, fieldW, rowH, lblWeight);
            this.weightField.m_94199_(99999);
            // Kept text wins over stored values; a new registration starts at weight 100, min 1
            // and max 3.
            this.weightField.m_94144_(pendingWeight != null ? pendingWeight : String.valueOf(index >= 0 ? reg.weight : 100));
            this.m_142416_(this.weightField);
            y += rowH + 8;

            // Min / Max (side by side)
            this.m_142416_(new StringWidget(x, y, labelW, rowH, lblMin, this.f_96547_));
            this.minField = new EditBox(this.f_96547_, x + labelW, y, 70, rowH, lblMin);
            this.minField.m_94199_(99999);
            this.minField.m_94144_(pendingMin != null ? pendingMin : String.valueOf(index >= 0 ? reg.minCount : 1));
            this.m_142416_(this.minField);

            // The max label starts 80 px after the min field's x: the min field's 70 px width plus
            // a 10 px gap.
            int maxLabelX = x + labelW + 80;
            this.m_142416_(new StringWidget(maxLabelX, y, labelW, rowH, lblMax, this.f_96547_));
            this.maxField = new EditBox(this.f_96547_, maxLabelX + labelW, y, 70, rowH, lblMax);
            this.maxField.m_94199_(99999);
            this.maxField.m_94144_(pendingMax != null ? pendingMax : String.valueOf(index >= 0 ? reg.maxCount : 3));
            this.m_142416_(this.maxField);
            y += rowH + 8;

            // Category
            this.m_142416_(new StringWidget(x, y, labelW, rowH, lblCategory, this.f_96547_));
            // A fixed set of five categories, each shown through its translation key; a change
            // takes effect only on save.
            this.categoryBtn = CycleButton.<String>m_168894_(entry -> Component.m_237115_("visual_mobs_edit.gui.spawn.category." + entry))
                    .m_232502_(List.of("monster", "creature", "ambient", "water_creature", "misc"))
                    .m_168929_()
                    .m_168936_(x + labelW, y, 120, rowH, lblCategory, (btn, val) -> { });
            // Restores the kept category first, then the stored one, and defaults to creature for
            // a new registration.
            categoryBtn.m_168892_(pendingCategory != null ? pendingCategory : index >= 0 ? reg.category : "creature");
            this.m_142416_(categoryBtn);
            y += rowH + 8;

            // Dimension — 输入框 + 选择器按钮
            this.m_142416_(new StringWidget(x, y, labelW, rowH, lblDimension, this.f_96547_));
            this.dimensionField = new EditBox(this.f_96547_, x + labelW, y, fieldW, rowH, lblDimension);
            this.dimensionField.m_94199_(99999);
            // Same restore-then-clear as the biome field; a new registration starts with an empty
            // dimension.
            if (pendingDimValue != null) {
                this.dimensionField.m_94144_(pendingDimValue);
                pendingDimValue = null;
            } else {
                this.dimensionField.m_94144_(index >= 0 ? reg.dimension : "");
            }
            this.m_142416_(this.dimensionField);

            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("📋"),
                    button -> {
                        keepTyped();
                        RegistryListHelper.requestIfNeeded("dimension");
                        List<ResourceLocation> dims = RegistryListHelper.getRegistryIds("dimension");
                        List<SelectionListScreen.SelectionEntry> entries = new ArrayList<>();
                        for (ResourceLocation loc : dims.stream().sorted(ResourceLocation::compareNamespaced).toList()) {
                            Component display = Component.m_237115_("dimension." + loc.m_135827_() + "." + loc.m_135815_());
                            if (display.getString().equals("dimension." + loc.m_135827_() + "." + loc.m_135815_())) {
                                display = Component.m_237113_(loc.toString());
                            }
                            entries.add(new SelectionListScreen.SelectionEntry(loc.toString(), display));
                        }
                        // Unlike the biome selector, this one is given the raw field text as its
                        // current value.
                        f_96541_.m_91152_(new SelectionListScreen(
                                Component.m_237115_("visual_mobs_edit.gui.list.dimensions"),
                                entries, dimensionField.m_94155_(),
                                selected -> pendingDimValue = selected,
                                this));
                    })
                    .m_252794_(x + labelW + fieldW + 4, y).m_253046_(btnW, rowH).m_253136_());
            y += rowH + 10;

            // Save / Cancel — centered
            int btnCenterX = this.f_96543_ / 2;
            this.m_142416_(Button.m_253074_(
                    Component.m_237115_("visual_mobs_edit.gui.button.save"),
                    button -> {
                        // Every number is parsed before anything is written, so a bad number
                        // leaves the template unchanged.
                        try {
                            String biomes = this.biomeField.m_94155_();
                            int weight = Integer.parseInt(this.weightField.m_94155_());
                            int min = Integer.parseInt(this.minField.m_94155_());
                            int max = Integer.parseInt(this.maxField.m_94155_());
                            String cat = this.categoryBtn.m_168883_();
                            String dim = this.dimensionField.m_94155_().trim();

                            // Editing overwrites the stored object in place. Adding appends a new
                            // one, which refreshList turns into a new last row.
                            if (index >= 0) {
                                MobTemplate.SpawnRegistration r = template.customSpawnRegistrations.get(index);
                                r.biomeId = biomes;
                                r.weight = weight;
                                r.minCount = min;
                                r.maxCount = max;
                                r.category = cat;
                                r.dimension = dim;
                            } else {
                                MobTemplate.SpawnRegistration r = new MobTemplate.SpawnRegistration();
                                r.biomeId = biomes;
                                r.weight = weight;
                                r.minCount = min;
                                r.maxCount = max;
                                r.category = cat;
                                r.dimension = dim;
                                template.customSpawnRegistrations.add(r);
                            }
                        } catch (NumberFormatException e) {
                            // 输入无效时保持原列表, and the screen stays open to correct it
                            return;
                        }
                        // The parent shows a list rebuilt from current data.
                        if (parent instanceof SpawnRegistrationsScreen srs) srs.list.refreshList();
                        if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent);
                    })
                    .m_252794_(btnCenterX - 55, y).m_253046_(50, 20).m_253136_());
            this.m_142416_(Button.m_253074_(
                    Component.m_237115_("visual_mobs_edit.gui.button.cancel"),
                    button -> { if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent); })
                    .m_252794_(btnCenterX + 5, y).m_253046_(50, 20).m_253136_());
        }

        /** This screen is rebuilt on return from a selector; the text of every field is kept for it. */
        private void keepTyped() {
            // Read back by the init rebuild. The biome and dimension values are cleared there once
            // used; the other values stay set and keep taking precedence over stored values.
            pendingBiomeValue = biomeField.m_94155_();
            pendingDimValue = dimensionField.m_94155_();
            pendingWeight = weightField.m_94155_();
            pendingMin = minField.m_94155_();
            pendingMax = maxField.m_94155_();
            pendingCategory = categoryBtn.m_168883_();
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(guiGraphics);
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }
    }
}
