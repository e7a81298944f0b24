/*
 * Lists the advanced spawn rules of one MobTemplate, one row per rule, and lets the user add,
 * delete or open a rule for editing. The screen and its RuleList work on the template's
 * advancedSpawnRules list itself, so each add, delete or save changes the template at once. Each
 * row holds only an index into that list. Its two buttons are made on the row's first draw and
 * registered with the outer screen, and refreshList removes them before building new rows.
 * EditRuleScreen edits one rule by index and keeps typed text in pending fields while
 * SelectionListScreen is open, then puts it back into the fields when its widgets are built again.
 */
package com.calledex.visual_mobs_edit.gui;

import com.calledex.visual_mobs_edit.template.MobTemplate;

import java.util.List;
import java.util.stream.Collectors;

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
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class AdvancedSpawnRulesScreen extends Screen {

    private final Screen parent;
    private final MobTemplate template;
    /**
     * This is the same list object as template.advancedSpawnRules, not a copy. Rows index into it,
     * so every change to it must be followed by list.refreshList() to keep rows and indices in
     * step.
     */
    private final List<MobTemplate.AdvancedSpawnRule> rules;
    private RuleList list;

    public AdvancedSpawnRulesScreen(Screen parent, MobTemplate template) {
        super(Component.m_237115_("visual_mobs_edit.gui.spawn.rules"));
        this.parent = parent;
        this.template = template;
        this.rules = template.advancedSpawnRules;
    }

    @Override
    protected void m_7856_() {
        // The list leaves 10 units at each side and 100 in height for the title and buttons. For
        // example, a 400 by 300 screen gives a 380 by 200 list from y 40 to 240, with rows 25
        // high.
        int listWidth = this.f_96543_ - 20;
        int listHeight = this.f_96544_ - 100;

        this.list = new RuleList(this.f_96541_, listWidth, listHeight, 40, 40 + listHeight, 25);
        this.list.m_93507_(10);
        this.m_7787_(this.list);

        // Add button
        this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.add"), btn -> {
                    // The new default rule is appended, so after refreshList its row gets the last
                    // index, size() - 1.
                    rules.add(new MobTemplate.AdvancedSpawnRule());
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
        // The list is drawn before the superclass call, so anything the superclass draws lands on
        // top of the list.
        // A row the list leaves undrawn this frame keeps its buttons hidden.
        for (RuleList.Entry e : list.m_6702_()) if (e.editBtn != null) e.editBtn.f_93624_ = e.deleteBtn.f_93624_ = false;
        this.list.m_88315_(graphics, mouseX, mouseY, partialTick);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    class RuleList extends ObjectSelectionList<RuleList.Entry> {

        public RuleList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
            refreshList();
        }

        /**
         * Clearing goes through the override below, so each old row's buttons leave the screen
         * before new rows are made. There is then one row per rule in list order; with 3 rules the
         * rows get indices 0, 1 and 2.
         */
        void refreshList() {
            this.m_93516_();
            for (int i = 0; i < rules.size(); i++) {
                this.m_7085_(new Entry(i));
            }
        }

        /**
         * Every clear also takes each row's buttons off the outer screen. Without this, old
         * buttons would stay registered there with indices that no longer match the list.
         */
        @Override
        public void m_93516_() {
            for (Entry e : this.m_6702_()) { e.onRemoved(); }
            super.m_93516_();
        }

        /**
         * A row stores a position, not the rule, and reads rules.get(index) only on its first
         * draw, so it stays valid only until the list changes and refreshList runs.
         */
        class Entry extends ObjectSelectionList.Entry<Entry> {
            private final int index;
            private Button editBtn;
            private Button deleteBtn;

            Entry(int index) { this.index = index; }

            @Override
            public @NotNull Component m_142172_() {
                return Component.m_237113_("Rule " + index);
            }

            @Override
            public void m_6311_(@NotNull GuiGraphics graphics, int i, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float delta) {
                // Buttons are made on the row's first draw because only this call supplies left,
                // top and width; later draws just move the same buttons.
                if (editBtn == null) {
                    MobTemplate.AdvancedSpawnRule rule = rules.get(index);
                    // The label is fixed when the button is made. For example, type block, value
                    // minecraft:stone and radius 5 give "block: minecraft:stone r=5".
                    String text = rule.type + ": " + rule.value + " r=" + rule.radius;

                    int deleteBtnWidth = 22;
                    // With a width of 220, the edit button is 194 wide and the delete button
                    // starts at left + 196. That is the same spot the else branch computes as left
                    // + width - 24.
                    int editBtnWidth = width - deleteBtnWidth - 4;

                    editBtn = Button.m_253074_(Component.m_237113_(text), btn ->
                                    RuleList.this.f_93386_.m_91152_(new EditRuleScreen(AdvancedSpawnRulesScreen.this, template, index)))
                            .m_252794_(left, top)
                            .m_253046_(editBtnWidth, height)
                            .m_253136_();

                    deleteBtn = Button.m_253074_(Component.m_237113_("✕"), btn -> {
                                // An int argument selects List.remove(int), so the rule is removed
                                // by position. refreshList then renumbers the rows: with rules 0
                                // to 2, deleting 1 leaves two rows indexed 0 and 1.
                                rules.remove(index);
                                refreshList();
                            })
                            .m_252794_(left + editBtnWidth + 2, top)
                            .m_253046_(deleteBtnWidth, height)
                            .m_253136_();

                    // The buttons are added to the outer screen, not to the list, which is why
                    // onRemoved has to take them off again.
                    AdvancedSpawnRulesScreen.this.m_142416_(editBtn);
                    AdvancedSpawnRulesScreen.this.m_142416_(deleteBtn);
                } else {
                    editBtn.m_252865_(left);
                    editBtn.m_253211_(top);
                    deleteBtn.m_252865_(left + width - 24);
                    deleteBtn.m_253211_(top);
                    // This turns both buttons back on after m_88315_ set f_93624_ to false for
                    // this frame.
                    editBtn.f_93624_ = deleteBtn.f_93624_ = true;
                }
            }

            void onRemoved() {
                if (editBtn != null) {
                    AdvancedSpawnRulesScreen.this.m_169411_(editBtn);
                    AdvancedSpawnRulesScreen.this.m_169411_(deleteBtn);
                }
            }
        }
    }

    /** Inner screen to edit a single rule */
    static class EditRuleScreen extends Screen {
        private final Screen parent;
        private final MobTemplate template;
        private final int index;
        private EditBox valueField;
        private EditBox radiusField;
        private CycleButton<String> typeBtn;
        private Button valueSelectButton;
        private String pendingValue = null;           // to return from selection screen
        private String pendingRadius = null;          // typed radius, kept over a selector trip

        protected EditRuleScreen(Screen parent, MobTemplate template, int index) {
            super(Component.m_237115_("visual_mobs_edit.gui.spawn.edit_rule"));
            this.parent = parent;
            this.template = template;
            this.index = index;
        }

        @Override
        protected void m_7856_() {
            // The rule is fetched by index on every build, so the rule must still sit at that
            // index while this screen is in use.
            MobTemplate.AdvancedSpawnRule rule = template.advancedSpawnRules.get(index);

            Component lblType = Component.m_237115_("visual_mobs_edit.gui.spawn.rule.type");
            Component lblValue = Component.m_237115_("visual_mobs_edit.gui.spawn.rule.value");
            Component lblRadius = Component.m_237115_("visual_mobs_edit.gui.spawn.rule.radius");

            // labelW is the largest m_92852_ value of the three labels plus 8. For example, 40, 30
            // and 36 give 48, totalWidth is then 48 + 160 + 20 + 6 = 234, and a screen 400 wide
            // gives x = 83.
            int labelW = Math.max(this.f_96547_.m_92852_(lblType), this.f_96547_.m_92852_(lblValue));
            labelW = Math.max(labelW, this.f_96547_.m_92852_(lblRadius));
            labelW += 8;
            int fieldW = 160;
            int btnW = 20;
            int rowH = 22;
            int totalWidth = labelW + fieldW + btnW + 6;
            int x = (this.f_96543_ - totalWidth) / 2;
            int y = 40;

            // Type row
            this.m_142416_(new StringWidget(x, y, labelW, rowH, lblType, this.f_96547_));
            // The four types cycle in this order, and each one's text comes from a key ending in
            // the type, such as ...rule_type.block.
            typeBtn = CycleButton.m_168894_((String v) -> Component.m_237115_("visual_mobs_edit.gui.spawn.rule_type." + v))
                    .m_232502_(List.of("dimension", "structure", "pos", "block"))
                    .m_168929_()
                    .m_168936_(x + labelW, y, 100, rowH, lblType, (btn, val) -> {
                        // The type is written into the rule as soon as it cycles, not on Save, and
                        // the selector button's f_93624_ is updated to match.
                        rule.type = val;
                        updateValueSelectButton();
                    });
            typeBtn.m_168892_(rule.type);
            this.m_142416_(typeBtn);
            y += rowH + 8;

            // Value row
            this.m_142416_(new StringWidget(x, y, labelW, rowH, lblValue, this.f_96547_));
            valueField = new EditBox(this.f_96547_, x + labelW, y, fieldW, rowH, lblValue);
            valueField.m_94199_(99999);
            // A value brought back from the selector takes the place of rule.value. It is then
            // cleared, so a later build reads the rule again.
            if (pendingValue != null) {
                valueField.m_94144_(pendingValue);
                pendingValue = null;
            } else {
                valueField.m_94144_(rule.value);
            }
            this.m_142416_(valueField);

            // 📋 selection button
            valueSelectButton = Button.m_253074_(Component.m_237113_("📋"), btn -> openValueSelector())
                    .m_252794_(x + labelW + fieldW + 4, y)
                    .m_253046_(btnW, rowH)
                    .m_253136_();
            this.m_142416_(valueSelectButton);
            updateValueSelectButton();
            y += rowH + 8;

            // Radius row
            this.m_142416_(new StringWidget(x, y, labelW, rowH, lblRadius, this.f_96547_));
            radiusField = new EditBox(this.f_96547_, x + labelW, y, 80, rowH, lblRadius);
            radiusField.m_94199_(99999);
            // pendingRadius is not cleared here, so once it is set it fills the field on every
            // later build of this instance.
            radiusField.m_94144_(pendingRadius != null ? pendingRadius : String.valueOf(rule.radius));
            this.m_142416_(radiusField);
            y += rowH + 10;

            int btnCenterX = this.f_96543_ / 2;

            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.save"), btn -> {
                rule.value = valueField.m_94155_();
                // Only Save copies value and radius into the rule. A radius that is not a whole
                // number, such as 12a, leaves rule.radius as it was, while the value is still
                // saved.
                try { rule.radius = Integer.parseInt(radiusField.m_94155_()); } catch (NumberFormatException ignored) {}
                if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
            }).m_252794_(btnCenterX - 55, y).m_253046_(50, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.cancel"), btn -> {
                if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
            }).m_252794_(btnCenterX + 5, y).m_253046_(50, 20).m_253136_());
        }

        private void updateValueSelectButton() {
            String type = typeBtn.m_168883_();
            // The button is hidden only for pos, the type openValueSelector does nothing for; it
            // stays shown for the other three types.
            valueSelectButton.f_93624_ = !"pos".equals(type);
        }

        private void openValueSelector() {
            String type = typeBtn.m_168883_();
            // The typed radius is kept before any branch runs, even for pos, so the next build can
            // fill the radius field from it.
            pendingRadius = radiusField.m_94155_();
            if ("dimension".equals(type)) {
                // requestIfNeeded is called before the ids are read, and the code then uses
                // whatever getRegistryIds returns at that moment. An empty result gives a selector
                // with no entries.
                RegistryListHelper.requestIfNeeded("dimension");
                List<ResourceLocation> dims = RegistryListHelper.getRegistryIds("dimension");
                // Entries are sorted by id with compareNamespaced and stored as the id's toString
                // form. The shown text is the translated dimension key, or the raw id when that
                // text equals the key itself.
                List<SelectionListScreen.SelectionEntry> entries = dims.stream()
                        .sorted(ResourceLocation::compareNamespaced)
                        .map(loc -> {
                            String key = "dimension." + loc.m_135827_() + "." + loc.m_135815_();
                            Component display = Component.m_237115_(key);
                            if (display.getString().equals(key)) {
                                display = Component.m_237113_(loc.toString());
                            }
                            return new SelectionListScreen.SelectionEntry(loc.toString(), display);
                        })
                        .collect(Collectors.toList());
                // This is set before the selector opens, so the typed value comes back on return
                // unless the callback below replaces it with the picked id.
                pendingValue = valueField.m_94155_();
                f_96541_.m_91152_(new SelectionListScreen(
                        Component.m_237115_("visual_mobs_edit.gui.list.dimensions"),
                        entries,
                        pendingValue,
                        selected -> pendingValue = selected,
                        this
                ));
            } else if ("structure".equals(type)) {
                RegistryListHelper.requestIfNeeded("structure");
                List<ResourceLocation> structures = RegistryListHelper.getRegistryIds("structure");
                List<SelectionListScreen.SelectionEntry> entries = structures.stream()
                        .sorted(ResourceLocation::compareNamespaced)
                        .map(loc -> {
                            String key = "structure." + loc.m_135827_() + "." + loc.m_135815_();
                            Component display = Component.m_237115_(key);
                            if (display.getString().equals(key)) {
                                display = Component.m_237113_(loc.toString());
                            }
                            return new SelectionListScreen.SelectionEntry(loc.toString(), display);
                        })
                        .collect(Collectors.toList());
                pendingValue = valueField.m_94155_();
                f_96541_.m_91152_(new SelectionListScreen(
                        Component.m_237115_("visual_mobs_edit.gui.list.structures"),
                        entries,
                        pendingValue,
                        selected -> pendingValue = selected,
                        this
                ));
            } else if ("block".equals(type)) {
                // Block ids come straight from ForgeRegistries, without going through
                // RegistryListHelper, and are sorted the same way before their labels are built.
                List<ResourceLocation> blockIds = ForgeRegistries.BLOCKS.getKeys()
                        .stream()
                        .sorted(ResourceLocation::compareNamespaced)
                        .toList();
                List<SelectionListScreen.SelectionEntry> entries = blockIds.stream()
                        .map(loc -> {
                            String key = "block." + loc.m_135827_() + "." + loc.m_135815_();
                            Component display = Component.m_237115_(key);
                            if (display.getString().equals(key)) {
                                display = Component.m_237113_(loc.toString());
                            }
                            return new SelectionListScreen.SelectionEntry(loc.toString(), display);
                        })
                        .collect(Collectors.toList());
                pendingValue = valueField.m_94155_();
                f_96541_.m_91152_(new SelectionListScreen(
                        Component.m_237115_("visual_mobs_edit.gui.list.blocks"),
                        entries,
                        pendingValue,
                        selected -> pendingValue = selected,
                        this
                ));
            }
            // nothing for "pos"
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(graphics);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }
}
