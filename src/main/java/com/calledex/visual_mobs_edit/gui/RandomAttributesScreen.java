/*
 * Lists the random attribute ranges stored in a MobTemplate's randomAttributes map and lets the
 * user add, edit or delete them. The outer screen and its RangeList work on that same map, so the
 * delete button and EditRandomAttrScreen change the template in place, and refreshList then
 * rebuilds every row from the map. Each row adds its own edit and delete buttons to the outer
 * screen the first time it is drawn, and the list detaches them again before its rows are cleared.
 * EditRandomAttrScreen is the form for one id and its min and max bounds. It can go out to
 * SelectionListScreen to pick an attribute id and keeps the typed values for when it comes back.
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
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class RandomAttributesScreen extends Screen {

    private final Screen parent;
    private final MobTemplate template;
    /**
     * This is the same map object as template.randomAttributes, not a copy, so removals and puts
     * through either reference are seen through both.
     */
    private final Map<String, MobTemplate.DoubleRange> attrs;
    /**
     * Unset until m_7856_ builds it, which is why the outer refreshList checks it for null.
     */
    private RangeList list;

    public RandomAttributesScreen(Screen parent, MobTemplate template) {
        super(Component.m_237115_("visual_mobs_edit.gui.random_attrs"));
        this.parent = parent;
        this.template = template;
        this.attrs = template.randomAttributes;
    }

    @Override
    protected void m_7856_() {
        // The list is the screen width minus 20 and leaves 100 pixels of height for the title area
        // and the buttons. For example, a 320×240 screen gives a 300-wide list running from y=40
        // to y=180 with 25-pixel rows, and the buttons sit at y=200.
        int listWidth = this.f_96543_ - 20;
        int listHeight = this.f_96544_ - 100;
        this.list = new RangeList(this.f_96541_, listWidth, listHeight, 40, 40 + listHeight, 25);
        this.list.m_93507_(10);
        this.m_7787_(this.list);

        // Add opens the form with a null old id, so the form starts from the default 0.0 to 1.0
        // range and shows no remove button.
        this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.add"), b -> {
            this.f_96541_.m_91152_(new EditRandomAttrScreen(this, template, null));
        }).m_252794_(this.f_96543_ / 2 - 100, this.f_96544_ - 40).m_253046_(80, 20).m_253136_());

        // Back goes through m_7379_, which returns to parent only when f_96541_ is set.
        this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.back"), b -> m_7379_())
                .m_252794_(this.f_96543_ / 2 + 20, this.f_96544_ - 40).m_253046_(80, 20).m_253136_());
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // A row the list leaves undrawn this frame keeps its buttons hidden.
        for (RangeList.Entry e : list.m_6702_()) if (e.editBtn != null) e.editBtn.f_93624_ = e.deleteBtn.f_93624_ = false;
        // The reset above must come before this call, because drawing a row is what sets its
        // buttons' flags back to true.
        this.list.m_88315_(g, mouseX, mouseY, partialTick);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // The empty-map hint is centred horizontally and in the height above the bottom buttons.
        // For example, at width 320 with a 100-pixel text width, x is 110, and at height 240, y is
        // 100.
        if (this.attrs.isEmpty()) {
            Component tip = Component.m_237115_("visual_mobs_edit.gui.no_random_attrs");
            int x = (this.f_96543_ - this.f_96547_.m_92852_(tip)) / 2;
            int y = (this.f_96544_ - 40) / 2;
            g.m_280430_(this.f_96547_, tip, x, y, 0xAAAAAA);
        }
    }

    /**
     * EditRandomAttrScreen calls this after a save or remove so the rows match the changed map.
     */
    public void refreshList() {
        if (this.list != null) this.list.refreshList();
    }

    class RangeList extends ObjectSelectionList<RangeList.Entry> {
        public RangeList(Minecraft mc, int width, int height, int y0, int y1, int itemH) {
            super(mc, width, height, y0, y1, itemH);
            // Rows are filled at construction time, reading attrs from the outer screen, which is
            // already set by the constructor.
            refreshList();
        }

        void refreshList() {
            this.m_93516_();
            // Rows follow the map's own iteration order, and each Entry records its position in
            // that order as index.
            List<Map.Entry<String, MobTemplate.DoubleRange>> entries = new ArrayList<>(attrs.entrySet());
            for (int i = 0; i < entries.size(); i++) {
                var e = entries.get(i);
                this.m_7085_(new Entry(e.getKey(), e.getValue(), i));
            }
        }

        // Entries own screen-level buttons, so they must be detached before the list is cleared
        @Override
        public void m_93516_() {
            for (Entry entry : this.m_6702_()) {
                entry.onRemoved();
            }
            // The detaching has to happen first, because once super clears the rows their buttons
            // can no longer be reached for removal.
            super.m_93516_();
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            private final String id;
            private final MobTemplate.DoubleRange range;
            private final int index;
            /**
             * Null until the row is first drawn. onRemoved and the outer render loop both skip
             * rows whose buttons were never made.
             */
            private Button editBtn;
            private Button deleteBtn;

            Entry(String id, MobTemplate.DoubleRange range, int index) {
                this.id = id;
                this.range = range;
                this.index = index;
            }

            @Override
            public @NotNull Component m_142172_() {
                return Component.m_237113_(id);
            }

            // Buttons are created on first render and only repositioned afterwards
            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left, int width, int height, int mx, int my, boolean hovered, float pt) {
                if (this.editBtn == null) {
                    // The label is fixed when the button is made, so it only shows new bounds
                    // after refreshList builds a fresh Entry. For example, id
                    // "minecraft:generic.armor" with min 1.0 and max 4.0 reads
                    // "minecraft:generic.armor [1.0 - 4.0]".
                    String text = id + " [" + range.min + " - " + range.max + "]";
                    int delWidth = 22;

                    // The edit button is width minus 26 wide, and the delete button starts at left
                    // + width - 24, the same x the else branch uses later. With width 300, edit
                    // spans left to left+274 and delete spans left+276 to left+298.
                    this.editBtn = Button.m_253074_(Component.m_237113_(text), b -> {
                        // Editing passes this row's id, so the form shows its stored bounds and
                        // offers a remove button.
                        RangeList.this.f_93386_.m_91152_(new EditRandomAttrScreen(RandomAttributesScreen.this, RandomAttributesScreen.this.template, id));
                    }).m_252794_(left, top).m_253046_(width - delWidth - 4, height).m_253136_();

                    this.deleteBtn = Button.m_253074_(Component.m_237113_("✕"), b -> {
                        // Delete removes the id from the shared map and refreshes a MobEditScreen
                        // parent's tab. It then rebuilds the rows, which also detaches this row's
                        // own buttons.
                        attrs.remove(id);
                        if (parent instanceof MobEditScreen mobEdit) {
                            mobEdit.refreshActiveTab();
                        }
                        RangeList.this.refreshList();
                    }).m_252794_(left + width - delWidth - 4 + 2, top).m_253046_(delWidth, height).m_253136_();

                    RandomAttributesScreen.this.m_142416_(this.editBtn);
                    RandomAttributesScreen.this.m_142416_(this.deleteBtn);
                } else {
                    this.editBtn.m_252865_(left);
                    this.editBtn.m_253211_(top);
                    this.deleteBtn.m_252865_(left + width - 24);
                    this.deleteBtn.m_253211_(top);
                    // Buttons are shown only on frames where the list draws this row, which pairs
                    // with the reset at the start of the outer render.
                    this.editBtn.f_93624_ = this.deleteBtn.f_93624_ = true;
                }
            }

            /**
             * Called for each row just before the list clears its rows. A row that was never drawn
             * has no buttons to detach.
             */
            void onRemoved() {
                if (this.editBtn != null) {
                    RandomAttributesScreen.this.m_169411_(this.editBtn);
                    RandomAttributesScreen.this.m_169411_(this.deleteBtn);
                }
            }
        }
    }

    /**
     * Form for one attribute id and its bounds. A null oldId means a new entry is being added
     * rather than an existing one edited.
     */
    public static class EditRandomAttrScreen extends Screen {
        private final Screen parent;
        private final MobTemplate template;
        private final String oldId;
        private EditBox idField;
        private EditBox minField;
        private EditBox maxField;
        /**
         * The typed id when the selection list opens, then its callback's. It is consumed and
         * cleared the next time m_7856_ fills idField.
         */
        private String pendingAttrId = null;
        /**
         * The bound fields' text, saved when the selection list opens. Unlike pendingAttrId, these
         * are never cleared, so each later m_7856_ refills the fields from them.
         */
        private String pendingMin, pendingMax;

        public EditRandomAttrScreen(Screen parent, MobTemplate template, String oldId) {
            super(Component.m_237115_("visual_mobs_edit.gui.edit_random_attr"));
            this.parent = parent;
            this.template = template;
            this.oldId = oldId;
        }

        @Override
        protected void m_7856_() {
            this.idField = new EditBox(this.f_96547_, this.f_96543_ / 2 - 100, 40, 180, 20, Component.m_237115_("visual_mobs_edit.gui.random.attribute_id"));
            this.idField.m_94199_(99999);
            // A value picked in the selection list takes precedence over the original id
            if (pendingAttrId != null) {
                this.idField.m_94144_(pendingAttrId);
                pendingAttrId = null;
            } else {
                this.idField.m_94144_(oldId != null ? oldId : "");
            }
            this.m_142416_(this.idField);

            // Collects every registered attribute id with its translated name, sorts them by
            // display text and opens SelectionListScreen with this screen as parent and the typed
            // id preselected.
            this.m_142416_(Button.m_253074_(Component.m_237113_("📋"), b -> {
                List<SelectionListScreen.SelectionEntry> entries = new ArrayList<>();
                for (Map.Entry<ResourceKey<Attribute>, Attribute> entry : ForgeRegistries.ATTRIBUTES.getEntries()) {
                    String id = entry.getKey().m_135782_().toString();
                    Attribute attr = entry.getValue();
                    Component display = Component.m_237115_(attr.m_22087_());
                    entries.add(new SelectionListScreen.SelectionEntry(id, display));
                }
                entries.sort(Comparator.comparing(e -> e.display.getString()));
                // m_7856_ builds new fields each time it runs, so the typed text is saved first.
                // If the user cancels, the callback never runs and pendingAttrId keeps the typed
                // id; otherwise the callback replaces it with the chosen id.
                pendingAttrId = this.idField.m_94155_();
                pendingMin = this.minField.m_94155_();
                pendingMax = this.maxField.m_94155_();
                this.f_96541_.m_91152_(new SelectionListScreen(
                    Component.m_237115_("visual_mobs_edit.gui.list.attributes"),
                    entries,
                    this.idField.m_94155_(),
                    selected -> pendingAttrId = selected,
                    this
                ));
            }).m_252794_(this.f_96543_ / 2 + 85, 40).m_253046_(20, 20).m_253136_());

            // A new entry starts from 0.0 to 1.0, and an existing one shows its stored bounds,
            // unless text saved before the selection list takes precedence.
            MobTemplate.DoubleRange existing = (oldId != null) ? template.randomAttributes.get(oldId) : new MobTemplate.DoubleRange(0.0, 1.0);
            
            this.minField = new EditBox(this.f_96547_, this.f_96543_ / 2 - 100, 70, 80, 20, Component.m_237115_("visual_mobs_edit.gui.random.min"));
            this.minField.m_94199_(99999);
            this.minField.m_94144_(pendingMin != null ? pendingMin : String.valueOf(existing.min));
            this.m_142416_(this.minField);

            this.maxField = new EditBox(this.f_96547_, this.f_96543_ / 2 - 100, 100, 80, 20, Component.m_237115_("visual_mobs_edit.gui.random.max"));
            this.maxField.m_94199_(99999);
            this.maxField.m_94144_(pendingMax != null ? pendingMax : String.valueOf(existing.max));
            this.m_142416_(this.maxField);

            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.save"), b -> {
                try {
                    // Uses idField's trimmed text unless a picked id is still waiting to be
                    // applied.
                    String newId = (pendingAttrId != null) ? pendingAttrId : idField.m_94155_().trim();
                    // If either bound fails to parse, the map is left unchanged and the screen
                    // stays open.
                    double min = Double.parseDouble(minField.m_94155_());
                    double max = Double.parseDouble(maxField.m_94155_());
                    // An empty id saves nothing but still closes the form. Saving under an id that
                    // already exists replaces its range.
                    if (!newId.isEmpty()) {
                        // Renaming removes the old key before the put, so the entry moves instead
                        // of being duplicated. For example, old "a" and new "b" leave only "b".
                        if (oldId != null && !oldId.equals(newId)) {
                            template.randomAttributes.remove(oldId);
                        }
                        template.randomAttributes.put(newId, new MobTemplate.DoubleRange(min, max));
                    }
                } catch (NumberFormatException e) {
                    return;
                }

                // Whichever parent type opened the form is refreshed before it is shown again, so
                // it reflects the changed map.
                if (parent instanceof RandomAttributesScreen ras) {
                    ras.refreshList();
                }
                if (parent instanceof MobEditScreen mobEdit) {
                    mobEdit.refreshActiveTab();
                }
                if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
            }).m_252794_(this.f_96543_ / 2 - 40, 140).m_253046_(50, 20).m_253136_());

            // Only existing entries get a remove button, since a new entry has nothing in the map
            // to remove.
            if (oldId != null) {
                this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.remove"), b -> {
                    template.randomAttributes.remove(oldId);
                    if (parent instanceof RandomAttributesScreen ras) ras.refreshList();
                    if (parent instanceof MobEditScreen mobEdit) {
                        mobEdit.refreshActiveTab();
                    }
                    if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
                }).m_252794_(this.f_96543_ / 2 - 40, 170).m_253046_(50, 20).m_253136_());
            }

            // Cancel returns without touching the map.
            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.cancel"), b -> {
                if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
            }).m_252794_(this.f_96543_ / 2 + 20, 140).m_253046_(50, 20).m_253136_());
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(g);
            super.m_88315_(g, mouseX, mouseY, partialTick);
        }
    }
}
