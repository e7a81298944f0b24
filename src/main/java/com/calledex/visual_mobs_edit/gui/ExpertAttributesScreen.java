/*
 * Lists the id/value pairs of a MobTemplate's expertAttributes map as rows, and edits them through
 * the nested EditExpertAttrScreen. The list screen holds that same map object, so a delete in a
 * row or a save in the editor changes the template directly; each also calls refreshActiveTab when
 * its parent is a MobEditScreen. Each row creates its edit and delete Buttons on its first m_6311_
 * call and registers them with the outer screen. Every m_88315_ first hides all of them, so only
 * rows drawn this frame show theirs, and rebuilding the list removes old rows' buttons through
 * onRemoved. The editor keeps the typed id and value in pending fields while the attribute picker
 * is open, so the next m_7856_ can restore them.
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

public class ExpertAttributesScreen extends Screen {
    private final Screen parent;
    private final MobTemplate template;
    /**
     * The same map object as template.expertAttributes, not a copy, so removing a key here removes
     * it from the template.
     */
    private final Map<String, Double> attrs;
    private AttributeList list;

    public ExpertAttributesScreen(Screen parent, MobTemplate template) {
        super(Component.m_237115_("visual_mobs_edit.gui.expert_attrs"));
        this.parent = parent;
        this.template = template;
        this.attrs = template.expertAttributes;
    }

    @Override
    protected void m_7856_() {
        int listWidth = f_96543_ - 20;
        int listHeight = f_96544_ - 100;
        // The list is listHeight tall and starts at y 40, which leaves 60 px at the bottom for the
        // buttons at f_96544_ - 40. For example, a height of 240 gives rows from 40 to 180 and
        // buttons at 200.
        list = new AttributeList(f_96541_, listWidth, listHeight, 40, 40 + listHeight, 25);
        list.m_93507_(10);
        m_7787_(list);

        // With a null oldId the editor starts with an empty id and "0.0", and it shows no Remove
        // button.
        m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.add"),
                        button -> f_96541_.m_91152_(new EditExpertAttrScreen(this, template, null)))
                .m_252794_(f_96543_ / 2 - 100, f_96544_ - 40).m_253046_(80, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.back"),
                        button -> m_7379_())
                .m_252794_(f_96543_ / 2 + 20, f_96544_ - 40).m_253046_(80, 20).m_253136_());
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        // A row the list leaves undrawn this frame keeps its buttons hidden.
        for (AttributeList.Entry e : list.m_6702_()) if (e.editBtn != null) e.editBtn.f_93624_ = e.deleteBtn.f_93624_ = false;
        // Rows drawn by the list set their own buttons visible again in m_6311_, so visibility is
        // settled before super.m_88315_ runs.
        list.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    class AttributeList extends ObjectSelectionList<AttributeList.Entry> {
        public AttributeList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
            // The rows reflect attrs at the moment the list is built; later map changes show up
            // only through another refreshList.
            refreshList();
        }

        /**
         * Rows follow the map's iteration order, and index counts up from 0 in that order.
         */
        void refreshList() {
            m_93516_();
            int i = 0;
            for (Map.Entry<String, Double> e : attrs.entrySet()) {
                m_7085_(new Entry(e.getKey(), e.getValue(), i++));
            }
        }

        @Override public void m_93516_() {
            // The row buttons belong to the outer screen, not the list, so each old row must
            // remove its own before the clear. Otherwise a deleted row's buttons would stay
            // registered after the rebuild.
            for (Entry entry : m_6702_()) entry.onRemoved();
            super.m_93516_();
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            private final String id;
            private final double value;
            private final int index;
            /**
             * Stays null until the row is first rendered; deleteBtn is always created together
             * with it.
             */
            private Button editBtn;
            private Button deleteBtn;

            Entry(String id, double value, int index) {
                this.id = id; this.value = value; this.index = index;
            }

            @Override public Component m_142172_() { return Component.m_237113_(id); }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left, int width, int h, int mx, int my, boolean hov, float pt) {
                // The delete button is 22 wide at the right and the edit button fills the rest,
                // with 2 px gaps. For width 220, editWidth is 194 and delete sits at left+196,
                // which matches left+width-24 in the else branch.
                if (editBtn == null) {
                    // The label captures the value at row creation, so it only changes when
                    // refreshList builds new rows.
                    String text = id + " = " + value;
                    int delWidth = 22;
                    int editWidth = width - delWidth - 4;
                    // Opens the editor for this row's id, with this list screen as its parent.
                    editBtn = Button.m_253074_(Component.m_237113_(text),
                                    b -> AttributeList.this.f_93386_.m_91152_(new EditExpertAttrScreen(ExpertAttributesScreen.this, template, id)))
                            .m_252794_(left, top).m_253046_(editWidth, h).m_253136_();
                    // Removes the id from the shared map and rebuilds the rows. The rebuild runs
                    // onRemoved on this row, which takes this very button off the screen.
                    deleteBtn = Button.m_253074_(Component.m_237113_("✕"),
                                    b -> { attrs.remove(id); if (parent instanceof MobEditScreen s) s.refreshActiveTab(); AttributeList.this.refreshList(); })
                            .m_252794_(left + editWidth + 2, top).m_253046_(delWidth, h).m_253136_();
                    // Registered on the outer screen rather than the list, which is why onRemoved
                    // and the per-frame hiding are needed.
                    ExpertAttributesScreen.this.m_142416_(editBtn);
                    ExpertAttributesScreen.this.m_142416_(deleteBtn);
                } else {
                    // Later frames only move the buttons to the row's current position, which
                    // changes as the list scrolls.
                    editBtn.m_252865_(left); editBtn.m_253211_(top);
                    deleteBtn.m_252865_(left + width - 24); deleteBtn.m_253211_(top);
                    editBtn.f_93624_ = deleteBtn.f_93624_ = true;
                }
            }

            void onRemoved() {
                // A row that was never rendered has no buttons to remove.
                if (editBtn != null) { ExpertAttributesScreen.this.m_169411_(editBtn); ExpertAttributesScreen.this.m_169411_(deleteBtn); }
            }
        }
    }

    /**
     * Adds an entry to template.expertAttributes when oldId is null, and otherwise edits or
     * removes the entry under oldId.
     */
    public static class EditExpertAttrScreen extends Screen {
        private final Screen parent;
        private final MobTemplate template;
        private final String oldId;
        private EditBox idField;
        private EditBox valueField;
        /**
         * The typed id when the picker opens, then the picker callback's. The next m_7856_ applies
         * it to the id field once and clears it, so the id survives the fields being rebuilt.
         */
        private String pendingAttrId = null;
        /**
         * The value text is saved when the picker opens. It is not cleared, so once set it fills
         * the value field on every later m_7856_.
         */
        private String pendingValue = null;

        public EditExpertAttrScreen(Screen parent, MobTemplate template, String oldId) {
            super(Component.m_237115_("visual_mobs_edit.gui.edit_expert_attr"));
            this.parent = parent;
            this.template = template;
            this.oldId = oldId;
        }

        @Override
        protected void m_7856_() {
            idField = new EditBox(f_96547_, f_96543_ / 2 - 100, 40, 180, 20, Component.m_237115_("visual_mobs_edit.gui.expert.attribute_id"));
            idField.m_94199_(99999);
            // A pending picker choice overrides oldId and is consumed here.
            if (pendingAttrId != null) { idField.m_94144_(pendingAttrId); pendingAttrId = null; }
            else idField.m_94144_(oldId != null ? oldId : "");
            m_142416_(idField);

            // Builds the attribute picker from every registered attribute, as an id plus a
            // translated name. It saves both field texts first, because the callback only records
            // the chosen id and m_7856_ applies it later.
            m_142416_(Button.m_253074_(Component.m_237113_("📋"), button -> {
                List<SelectionListScreen.SelectionEntry> entries = new ArrayList<>();
                for (Map.Entry<ResourceKey<Attribute>, Attribute> entry : ForgeRegistries.ATTRIBUTES.getEntries()) {
                    String id = entry.getKey().m_135782_().toString();
                    Attribute attr = entry.getValue();
                    Component display = Component.m_237115_(attr.m_22087_());
                    entries.add(new SelectionListScreen.SelectionEntry(id, display));
                }
                // Sorting by the resolved display text orders the picker by translated name rather
                // than by id.
                entries.sort(Comparator.comparing(e -> e.display.getString()));
                pendingAttrId = idField.m_94155_();
                pendingValue = valueField.m_94155_();
                f_96541_.m_91152_(new SelectionListScreen(
                        Component.m_237115_("visual_mobs_edit.gui.list.attributes"), entries, idField.m_94155_(), selected -> { pendingAttrId = selected; }, this));
            }).m_252794_(f_96543_ / 2 + 85, 40).m_253046_(20, 20).m_253136_());

            valueField = new EditBox(f_96547_, f_96543_ / 2 - 100, 70, 200, 20, Component.m_237115_("visual_mobs_edit.gui.expert.attribute_value"));
            valueField.m_94199_(99999);
            // The value comes first from the pending text, then from the stored value for oldId,
            // and otherwise defaults to "0.0".
            valueField.m_94144_(pendingValue != null ? pendingValue : oldId != null ? String.valueOf(template.expertAttributes.get(oldId)) : "0.0");
            m_142416_(valueField);

            m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.save"), button -> {
                try {
                    // m_7856_ normally clears pendingAttrId; when it is still set it overrides the
                    // field. Double.parseDouble ignores surrounding whitespace in the value text.
                    String newId = (pendingAttrId != null) ? pendingAttrId : idField.m_94155_().trim();
                    double val = Double.parseDouble(valueField.m_94155_());
                    // A blank id writes nothing, yet the screen still returns to the parent; an
                    // unparseable value keeps the screen open. Double.parseDouble also accepts
                    // forms like "NaN" and "Infinity".
                    if (!newId.isEmpty()) {
                        // The old key is dropped only on a rename. Saving "a" as "b" removes "a"
                        // and puts "b", replacing any value "b" already had; saving under the same
                        // id overwrites in place.
                        if (oldId != null && !oldId.equals(newId)) template.expertAttributes.remove(oldId);
                        template.expertAttributes.put(newId, val);
                    }
                } catch (NumberFormatException e) {
                    return;
                }
                // This fails when the parent is an ExpertAttributesScreen, so only a MobEditScreen
                // parent gets its tab refreshed.
                if (parent instanceof MobEditScreen s) s.refreshActiveTab();
                if (f_96541_ != null) f_96541_.m_91152_(parent);
            }).m_252794_(f_96543_ / 2 - 40, 110).m_253046_(50, 20).m_253136_());

            // Only an existing entry can be removed, so the Remove button appears only with an
            // oldId.
            if (oldId != null) {
                m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.remove"), button -> {
                    template.expertAttributes.remove(oldId);
                    if (parent instanceof MobEditScreen s) s.refreshActiveTab();
                    if (f_96541_ != null) f_96541_.m_91152_(parent);
                }).m_252794_(f_96543_ / 2 - 40, 140).m_253046_(50, 20).m_253136_());
            }

            // Leaves the map untouched and discards both fields.
            m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.cancel"), button -> {
                if (f_96541_ != null) f_96541_.m_91152_(parent);
            }).m_252794_(f_96543_ / 2 + 20, 110).m_253046_(50, 20).m_253136_());
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics g, int mx, int my, float pt) {
            m_280273_(g);
            super.m_88315_(g, mx, my, pt);
        }
    }
}
