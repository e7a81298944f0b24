/*
 * Lets a user view, add, delete and edit the potion effects stored in a MobTemplate, working on
 * either its fixed list (potionEffects) or its random pools (randomPotionEffects), chosen by
 * isRandom. The outer screen holds an EffectList. On their first draw, its rows create edit and
 * delete buttons and register them with the screen. Clearing the list unregisters those buttons.
 * Edit buttons open EditPotionEffectScreen, or EditRandomPotionEntryScreen, which lists a pool's
 * candidates and opens EditWeightedEffectScreen for one of them. Every editor writes straight into
 * the template's own objects and returns to its parent through f_96541_.m_91152_.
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
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * isRandom decides, for the whole screen, which of the template's two lists is listed, grown by
 * the add button and shrunk by row deletes.
 */
public class PotionEffectsScreen extends Screen {

    private final Screen parent;
    private final MobTemplate template;
    private final boolean isRandom;
    /**
     * Assigned in each m_7856_ run; m_88315_ and the add button both read it, so they rely on
     * m_7856_ having run first.
     */
    private EffectList list;

    public PotionEffectsScreen(Screen parent, MobTemplate template, boolean isRandom) {
        // The title key depends on isRandom, so the same class serves both modes.
        super(Component.m_237115_(isRandom ? "visual_mobs_edit.gui.potions.random" : "visual_mobs_edit.gui.potions.fixed"));
        this.parent = parent;
        this.template = template;
        this.isRandom = isRandom;
    }

    @Override
    protected void m_7856_() {
        // With f_96544_ = 240, listHeight is 140, the list spans y 40 to 180, and the buttons sit
        // at y 200.
        int listWidth = f_96543_ - 20;
        int listHeight = f_96544_ - 100;
        list = new EffectList(f_96541_, listWidth, listHeight, 40, 40 + listHeight, 25);
        list.m_93507_(10);
        m_7787_(list);

        // The new default entry goes to the end of the chosen list, and refreshList rebuilds the
        // rows so a row for it appears.
        m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.add"), b -> {
            if (isRandom) {
                template.randomPotionEffects.add(new MobTemplate.RandomPotionEntry());
                list.refreshList();
            } else {
                template.potionEffects.add(new MobTemplate.PotionEffectConfig());
                list.refreshList();
            }
        }).m_252794_(f_96543_ / 2 - 100, f_96544_ - 40).m_253046_(80, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.back"), b -> m_7379_())
                .m_252794_(f_96543_ / 2 + 20, f_96544_ - 40).m_253046_(80, 20).m_253136_());
    }

    @Override
    public void m_7379_() {
        // Returns to the screen that opened this one; when f_96541_ is null, nothing happens.
        if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        // A row the list leaves undrawn this frame keeps its buttons hidden.
        for (EffectList.Entry e : list.m_6702_()) if (e.editBtn != null) e.editBtn.f_93624_ = e.deleteBtn.f_93624_ = false;
        // The list must draw after the hiding pass and before super.m_88315_, so the row buttons
        // that super.m_88315_ draws already have this frame's position and visibility.
        list.m_88315_(g, mx, my, pt);
        super.m_88315_(g, mx, my, pt);
    }

    // ==================== 效果列表 ====================
    class EffectList extends ObjectSelectionList<EffectList.Entry> {

        /**
         * refreshList runs here so rows exist as soon as the list does; it reads isRandom and
         * template from the enclosing screen.
         */
        public EffectList(Minecraft mc, int width, int height, int y0, int y1, int itemH) {
            super(mc, width, height, y0, y1, itemH);
            refreshList();
        }

        /**
         * Rows hold positions, not objects. After any add or remove, the whole list is cleared and
         * rebuilt with one Entry per position 0..size-1. A list of 3 effects gives rows 0, 1 and
         * 2.
         */
        void refreshList() {
            m_93516_();
            if (isRandom) {
                for (int i = 0; i < template.randomPotionEffects.size(); i++) {
                    m_7085_(new Entry(i, true));
                }
            } else {
                for (int i = 0; i < template.potionEffects.size(); i++) {
                    m_7085_(new Entry(i, false));
                }
            }
        }

        /**
         * Each row's onRemoved runs before super.m_93516_ empties the list, because afterwards the
         * rows, and so their buttons, can no longer be reached.
         */
        @Override
        public void m_93516_() {
            for (Entry entry : m_6702_()) {
                entry.onRemoved();
            }
            super.m_93516_();
        }

        // 延迟创建按钮：只在第一次渲染时创建
        class Entry extends ObjectSelectionList.Entry<Entry> {
            /**
             * Position in the chosen template list at the time of the last refreshList; it is only
             * valid until that list changes.
             */
            private final int index;
            private final boolean isRandomEntry;
            /**
             * Both buttons stay null until the row is first drawn and are set together, so the
             * null checks test editBtn alone.
             */
            private Button editBtn;
            private Button deleteBtn;

            Entry(int index, boolean isRandomEntry) {
                this.index = index;
                this.isRandomEntry = isRandomEntry;
            }

            @Override @NotNull
            public Component m_142172_() {
                // The label is one-based: index 2 gives "Potion Effect 3" or "Random Potion 3".
                return Component.m_237113_(isRandomEntry ? "Random Potion " + (index + 1) : "Potion Effect " + (index + 1));
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left, int width, int height, int mx, int my, boolean hovered, float pt) {
                // Buttons and their label text are made only on the first draw, so an edit shows
                // in the label only once the rows are rebuilt.
                if (editBtn == null) {
                    String text;
                    if (isRandomEntry) {
                        MobTemplate.RandomPotionEntry entry = template.randomPotionEffects.get(index);
                        text = "Random: " + entry.candidates.size() + " effects";
                    } else {
                        MobTemplate.PotionEffectConfig cfg = template.potionEffects.get(index);
                        // An id of minecraft:speed with amplifier 1 and duration 30 reads
                        // "minecraft:speed Lv.2 30s", since the level shown is amplifier plus one.
                        text = cfg.id + " Lv." + (cfg.amplifier + 1) + " " + cfg.duration + "s";
                    }
                    int delWidth = 22;
                    // With a row width of 300, the delete button is 22 wide, the edit button is
                    // 274 wide, and the delete button starts at left + 276, leaving a 2-pixel gap
                    // and 2 pixels spare.
                    int editWidth = width - delWidth - 4;
                    editBtn = Button.m_253074_(Component.m_237113_(text), btn -> {
                                if (isRandomEntry) {
                                    // PotionEffectsScreen.this is passed as parent, so the
                                    // editor's Save and Cancel come back to this screen.
                                    EffectList.this.f_93386_.m_91152_(
                                            new EditRandomPotionEntryScreen(PotionEffectsScreen.this, template, index));
                                } else {
                                    EffectList.this.f_93386_.m_91152_(
                                            new EditPotionEffectScreen(PotionEffectsScreen.this, template, index));
                                }
                            }).m_252794_(left, top).m_253046_(editWidth, height).m_253136_();
                    deleteBtn = Button.m_253074_(Component.m_237113_("✕"), btn -> {
                                if (isRandomEntry) {
                                    // index is a primitive int, so the positional remove is used.
                                    // Later rows shift down by one, which is why refreshList
                                    // renumbers every row right after.
                                    template.randomPotionEffects.remove(index);
                                } else {
                                    template.potionEffects.remove(index);
                                }
                                EffectList.this.refreshList();
                            }).m_252794_(left + editWidth + 2, top).m_253046_(delWidth, height).m_253136_();

                    // Registering the buttons with the outer screen is what lets super.m_88315_
                    // draw them and route input to them. The list itself only calls m_6311_.
                    PotionEffectsScreen.this.m_142416_(editBtn);
                    PotionEffectsScreen.this.m_142416_(deleteBtn);
                } else {
                    // On later frames, scrolling can change top, so both buttons are moved. left +
                    // width - 24 is the same x the delete button got on first draw (300 - 24 =
                    // 276).
                    editBtn.m_252865_(left);
                    editBtn.m_253211_(top);
                    deleteBtn.m_252865_(left + width - 24);
                    deleteBtn.m_253211_(top);
                    // Undoes the hiding pass in m_88315_ for rows the list actually draws this
                    // frame.
                    editBtn.f_93624_ = deleteBtn.f_93624_ = true;
                }
            }

            /**
             * Rows never drawn have no buttons, so there is nothing to unregister for them.
             */
            void onRemoved() {
                if (editBtn != null) {
                    PotionEffectsScreen.this.m_169411_(editBtn);
                    PotionEffectsScreen.this.m_169411_(deleteBtn);
                }
            }
        }
    }

    // ==================== 编辑单个药水效果（非随机模式） ====================
    static class EditPotionEffectScreen extends Screen {
        private final Screen parent;
        private final MobTemplate template;
        /**
         * Nullable: with null, the edits go into a new PotionEffectConfig that is not added to the
         * template.
         */
        private final Integer index;
        private EditBox idField, amplifierField, durationField;
        private Checkbox particlesBox;
        private String pendingId = null;
        private String pendingAmplifier, pendingDuration;

        protected EditPotionEffectScreen(Screen parent, MobTemplate template, Integer index) {
            super(Component.m_237115_("visual_mobs_edit.gui.potions.edit"));
            this.parent = parent;
            this.template = template;
            this.index = index;
        }

        @Override
        protected void m_7856_() {
            // cfg is the template's own object, captured by the checkbox and Save lambdas, so
            // assignments to it change the template directly.
            MobTemplate.PotionEffectConfig cfg = index != null
                    ? template.potionEffects.get(index)
                    : new MobTemplate.PotionEffectConfig();

            // Rows are 30 pixels apart (22 high plus 8). Fields sit at y 40, 70 and 100, the
            // checkbox at 130, and Save and Cancel at 162.
            int x = f_96543_ / 2 - 100, labelW = 80, fieldW = 150, btnW = 20, rowH = 22;
            int y = 40;

            m_142416_(new StringWidget(x, y, labelW, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.effect_id"), f_96547_));
            idField = new EditBox(f_96547_, x + labelW, y, fieldW, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.effect_id"));
            // pendingId carries the typed id, or the one picked in the selection list, into the
            // field when m_7856_ runs again. It is cleared after one use, so later runs fall back
            // to cfg.id. The other pending values keep the typed numbers the same way.
            idField.m_94199_(99999); if(pendingId!=null){idField.m_94144_(pendingId);pendingId=null;}else{idField.m_94144_(cfg.id);}
            m_142416_(idField);
            // Opens a picker over every registered mob effect; the picked id comes back through
            // pendingId when this screen is shown again.
            m_142416_(Button.m_253074_(Component.m_237113_("📋"), b -> {
                List<SelectionListScreen.SelectionEntry> entries = new ArrayList<>();
                for (Map.Entry<ResourceKey<MobEffect>, MobEffect> entry : ForgeRegistries.MOB_EFFECTS.getEntries()) {
                    String id = entry.getKey().m_135782_().toString();
                    // For minecraft:speed, the key is effect.minecraft.speed. If getString returns
                    // the key unchanged, no translation exists, and the raw id is shown instead.
                    Component display = Component.m_237115_("effect." + id.replace(':','.'));
                    if (display.getString().equals("effect." + id.replace(':','.'))) display = Component.m_237113_(id);
                    entries.add(new SelectionListScreen.SelectionEntry(id, display));
                }
                // Sorting uses the shown text, so translated names and raw-id fallbacks are
                // interleaved alphabetically.
                entries.sort(Comparator.comparing(e -> e.display.getString()));
                // The fields are recreated when this screen comes back, so all three typed values
                // are saved first or they would be reset from cfg.
                pendingId = idField.m_94155_();
                pendingAmplifier = amplifierField.m_94155_();
                pendingDuration = durationField.m_94155_();
                // The current text preselects the picker, and passing this as parent brings the
                // picker back here. If nothing is picked, pendingId keeps the typed value.
                f_96541_.m_91152_(new SelectionListScreen(Component.m_237115_("visual_mobs_edit.gui.list.effects"),
                    entries, idField.m_94155_(), selected -> { pendingId = selected; }, this));
            }).m_252794_(x + labelW + fieldW + 4, y).m_253046_(btnW, rowH).m_253136_());
            y += rowH + 8;

            m_142416_(new StringWidget(x, y, labelW, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.amplifier"), f_96547_));
            amplifierField = new EditBox(f_96547_, x + labelW, y, 80, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.amplifier"));
            amplifierField.m_94199_(99999); amplifierField.m_94144_(pendingAmplifier != null ? pendingAmplifier : String.valueOf(cfg.amplifier));
            m_142416_(amplifierField);
            y += rowH + 8;

            m_142416_(new StringWidget(x, y, labelW, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.duration"), f_96547_));
            durationField = new EditBox(f_96547_, x + labelW, y, 80, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.duration"));
            durationField.m_94199_(99999); durationField.m_94144_(pendingDuration != null ? pendingDuration : String.valueOf(cfg.duration));
            m_142416_(durationField);
            y += rowH + 8;

            particlesBox = new Checkbox(x + labelW, y, 160, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.particles"), cfg.showParticles) {
                // super.m_5691_ flips the box first, so m_93840_ already holds the new state. The
                // flag is written on every toggle, separately from Save.
                @Override public void m_5691_() { super.m_5691_(); cfg.showParticles = this.m_93840_(); }
            };
            m_142416_(particlesBox);
            y += rowH + 10;

            m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.save"), b -> {
                // The id is stored as typed. Numbers that do not parse, such as "abc" or an empty
                // field, leave the earlier amplifier or duration in place.
                cfg.id = idField.m_94155_();
                try { cfg.amplifier = Integer.parseInt(amplifierField.m_94155_()); } catch (NumberFormatException ignored) {}
                try { cfg.duration = Integer.parseInt(durationField.m_94155_()); } catch (NumberFormatException ignored) {}
                if (f_96541_ != null) f_96541_.m_91152_(parent);
            }).m_252794_(f_96543_ / 2 - 40, y).m_253046_(50, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.cancel"), b -> {
                if (f_96541_ != null) f_96541_.m_91152_(parent);
            }).m_252794_(f_96543_ / 2 + 20, y).m_253046_(50, 20).m_253136_());
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics g, int mx, int my, float pt) {
            // m_280273_ runs before super.m_88315_, so the widgets are drawn over it.
            m_280273_(g);
            super.m_88315_(g, mx, my, pt);
        }
    }

    // ==================== 编辑随机池候选的单个效果（复用 WeightedEffect 字段） ====================
    static class EditWeightedEffectScreen extends Screen {
        private final Screen parent;
        /**
         * The candidate object is given in by the caller and edited in place. Save writes to it
         * with no lookup by index.
         */
        private final MobTemplate.RandomPotionEntry.WeightedEffect effect;
        private EditBox idField, amplifierField, durationField, weightField;
        private Checkbox particlesBox;
        private String pendingId = null;
        private String pendingAmplifier, pendingDuration, pendingWeight;

        protected EditWeightedEffectScreen(Screen parent, MobTemplate.RandomPotionEntry.WeightedEffect effect) {
            super(Component.m_237115_("visual_mobs_edit.gui.potions.edit_candidate"));
            this.parent = parent;
            this.effect = effect;
        }

        @Override
        protected void m_7856_() {
            // The layout matches the single-effect editor with an extra weight row: fields at y
            // 40, 70, 100 and 130, the checkbox at 160, and buttons at 192.
            int x = f_96543_ / 2 - 100, labelW = 80, fieldW = 150, btnW = 20, rowH = 22;
            int y = 40;

            m_142416_(new StringWidget(x, y, labelW, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.effect_id"), f_96547_));
            idField = new EditBox(f_96547_, x + labelW, y, fieldW, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.effect_id"));
            idField.m_94199_(99999); if(pendingId!=null){idField.m_94144_(pendingId);pendingId=null;}else{idField.m_94144_(effect.id);}
            m_142416_(idField);
            // The picker flow is the same as in EditPotionEffectScreen, and it also saves the
            // weight field before the screen is left.
            m_142416_(Button.m_253074_(Component.m_237113_("📋"), b -> {
                List<SelectionListScreen.SelectionEntry> entries = new ArrayList<>();
                for (Map.Entry<ResourceKey<MobEffect>, MobEffect> entry : ForgeRegistries.MOB_EFFECTS.getEntries()) {
                    String id = entry.getKey().m_135782_().toString();
                    Component display = Component.m_237115_("effect." + id.replace(':','.'));
                    if (display.getString().equals("effect." + id.replace(':','.'))) display = Component.m_237113_(id);
                    entries.add(new SelectionListScreen.SelectionEntry(id, display));
                }
                entries.sort(Comparator.comparing(e -> e.display.getString()));
                pendingId = idField.m_94155_();
                pendingAmplifier = amplifierField.m_94155_();
                pendingDuration = durationField.m_94155_();
                pendingWeight = weightField.m_94155_();
                f_96541_.m_91152_(new SelectionListScreen(Component.m_237115_("visual_mobs_edit.gui.list.effects"),
                    entries, idField.m_94155_(), selected -> { pendingId = selected; }, this));
            }).m_252794_(x + labelW + fieldW + 4, y).m_253046_(btnW, rowH).m_253136_());
            y += rowH + 8;

            m_142416_(new StringWidget(x, y, labelW, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.amplifier"), f_96547_));
            amplifierField = new EditBox(f_96547_, x + labelW, y, 80, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.amplifier"));
            amplifierField.m_94199_(99999); amplifierField.m_94144_(pendingAmplifier != null ? pendingAmplifier : String.valueOf(effect.amplifier));
            m_142416_(amplifierField);
            y += rowH + 8;

            m_142416_(new StringWidget(x, y, labelW, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.duration"), f_96547_));
            durationField = new EditBox(f_96547_, x + labelW, y, 80, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.duration"));
            durationField.m_94199_(99999); durationField.m_94144_(pendingDuration != null ? pendingDuration : String.valueOf(effect.duration));
            m_142416_(durationField);
            y += rowH + 8;

            m_142416_(new StringWidget(x, y, labelW, rowH, Component.m_237115_("visual_mobs_edit.gui.equipment.weight"), f_96547_));
            weightField = new EditBox(f_96547_, x + labelW, y, 80, rowH, Component.m_237115_("visual_mobs_edit.gui.equipment.weight"));
            // pendingWeight takes precedence over effect.weight, so a typed weight survives a trip
            // through the picker.
            weightField.m_94199_(99999); weightField.m_94144_(pendingWeight != null ? pendingWeight : String.valueOf(effect.weight));
            m_142416_(weightField);
            y += rowH + 8;

            particlesBox = new Checkbox(x + labelW, y, 160, rowH, Component.m_237115_("visual_mobs_edit.gui.potions.particles"), effect.showParticles) {
                // The toggle writes showParticles to the candidate immediately, separately from
                // Save.
                @Override public void m_5691_() { super.m_5691_(); effect.showParticles = this.m_93840_(); }
            };
            m_142416_(particlesBox);
            y += rowH + 10;

            m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.save"), b -> {
                effect.id = idField.m_94155_();
                try { effect.amplifier = Integer.parseInt(amplifierField.m_94155_()); } catch (NumberFormatException ignored) {}
                try { effect.duration = Integer.parseInt(durationField.m_94155_()); } catch (NumberFormatException ignored) {}
                // Weight is parsed as a float, so "2.5" is kept. Text that does not parse leaves
                // the earlier weight in place.
                try { effect.weight = Float.parseFloat(weightField.m_94155_()); } catch (NumberFormatException ignored) {}
                if (f_96541_ != null) f_96541_.m_91152_(parent);
            }).m_252794_(f_96543_ / 2 - 40, y).m_253046_(50, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.cancel"), b -> {
                if (f_96541_ != null) f_96541_.m_91152_(parent);
            }).m_252794_(f_96543_ / 2 + 20, y).m_253046_(50, 20).m_253136_());
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics g, int mx, int my, float pt) {
            m_280273_(g);
            super.m_88315_(g, mx, my, pt);
        }
    }

    // ==================== 编辑随机池候选列表 ====================
    static class EditRandomPotionEntryScreen extends Screen {
        private final Screen parent;
        private final MobTemplate template;
        private final int index;
        /**
         * The pool is looked up once, at construction; the candidate list, add button and row
         * buttons all work on this same object.
         */
        private final MobTemplate.RandomPotionEntry entry;
        private CandidateList candidateList;

        protected EditRandomPotionEntryScreen(Screen parent, MobTemplate template, int index) {
            super(Component.m_237115_("visual_mobs_edit.gui.potions.edit_random"));
            this.parent = parent;
            this.template = template;
            this.index = index;
            this.entry = template.randomPotionEffects.get(index);
        }

        @Override
        protected void m_7856_() {
            // The list spans the full f_96543_ width. With f_96544_ = 240, it runs from y 40 to
            // 180, and the buttons sit at y 210.
            candidateList = new CandidateList(f_96541_, f_96543_, f_96544_, 40, f_96544_ - 60, 25);
            m_7787_(candidateList);

            m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.add"), b -> {
                // A default candidate is appended to the pool, then rows are rebuilt so it appears
                // last.
                entry.candidates.add(new MobTemplate.RandomPotionEntry.WeightedEffect());
                candidateList.refreshList();
            }).m_252794_(f_96543_ / 2 - 100, f_96544_ - 30).m_253046_(80, 20).m_253136_());

            m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.back"), b -> m_7379_())
                    .m_252794_(f_96543_ / 2 + 20, f_96544_ - 30).m_253046_(80, 20).m_253136_());
        }

        @Override
        public void m_7379_() {
            if (f_96541_ != null) f_96541_.m_91152_(parent);
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics g, int mx, int my, float pt) {
            m_280273_(g);
            // A row the list leaves undrawn this frame keeps its buttons hidden.
            for (CandidateList.Entry e : candidateList.m_6702_()) if (e.editBtn != null) e.editBtn.f_93624_ = e.deleteBtn.f_93624_ = false;
            // Drawn between the hiding pass and super.m_88315_ for the same reason as in the outer
            // screen.
            candidateList.m_88315_(g, mx, my, pt);
            super.m_88315_(g, mx, my, pt);
        }

        class CandidateList extends ObjectSelectionList<CandidateList.Entry> {

            public CandidateList(Minecraft mc, int width, int height, int y0, int y1, int itemH) {
                super(mc, width, height, y0, y1, itemH);
                m_93507_(10);
                // Rows are built right away from entry.candidates, the pool captured by the
                // enclosing screen.
                refreshList();
            }

            void refreshList() {
                // Like the outer list, rows hold positions, so any change to candidates is
                // followed by a full rebuild.
                m_93516_();
                for (int i = 0; i < entry.candidates.size(); i++) {
                    m_7085_(new Entry(i));
                }
            }

            @Override
            public void m_93516_() {
                // Here entry is the loop's row variable, which hides the screen's
                // RandomPotionEntry field of the same name.
                for (Entry entry : m_6702_()) {
                    entry.onRemoved();
                }
                super.m_93516_();
            }

            class Entry extends ObjectSelectionList.Entry<Entry> {
                /**
                 * Position in entry.candidates at the last rebuild.
                 */
                private final int idx;
                private Button editBtn;
                private Button deleteBtn;

                Entry(int idx) { this.idx = idx; }

                @Override @NotNull
                public Component m_142172_() {
                    // One-based: idx 0 is labelled "Candidate 1".
                    return Component.m_237113_("Candidate " + (idx + 1));
                }

                @Override
                public void m_6311_(GuiGraphics g, int i, int top, int left, int width, int height, int mx, int my, boolean hovered, float pt) {
                    if (editBtn == null) {
                        MobTemplate.RandomPotionEntry.WeightedEffect w = entry.candidates.get(idx);
                        // amplifier 0, duration 10 and weight 1.0 give "... Lv.1 10s (w=1.0)".
                        String text = w.id + " Lv." + (w.amplifier + 1) + " " + w.duration + "s (w=" + w.weight + ")";
                        int delWidth = 22;
                        int editWidth = width - delWidth - 4;

                        // The candidate is fetched when clicked, and the editor returns to
                        // EditRandomPotionEntryScreen.this.
                        editBtn = Button.m_253074_(Component.m_237113_(text),
                                btn -> CandidateList.this.f_93386_.m_91152_(
                                        new EditWeightedEffectScreen(EditRandomPotionEntryScreen.this, entry.candidates.get(idx))))
                                .m_252794_(left, top).m_253046_(editWidth, height).m_253136_();
                        deleteBtn = Button.m_253074_(Component.m_237113_("✕"), btn -> {
                            // idx is a primitive int, so this removes by position, and the rebuild
                            // renumbers the rows that follow.
                            entry.candidates.remove(idx);
                            CandidateList.this.refreshList();
                        }).m_252794_(left + editWidth + 2, top).m_253046_(delWidth, height).m_253136_();

                        // Registration with the enclosing screen makes the buttons drawable and
                        // clickable. onRemoved reverses it.
                        EditRandomPotionEntryScreen.this.m_142416_(editBtn);
                        EditRandomPotionEntryScreen.this.m_142416_(deleteBtn);
                    } else {
                        editBtn.m_252865_(left);
                        editBtn.m_253211_(top);
                        // The same repositioning as the outer rows, with the delete button at left
                        // + width - 24.
                        deleteBtn.m_252865_(left + width - 24);
                        deleteBtn.m_253211_(top);
                        editBtn.f_93624_ = deleteBtn.f_93624_ = true;
                    }
                }

                /**
                 * Only rows that have been drawn own buttons, so undrawn rows skip the calls.
                 */
                void onRemoved() {
                    if (editBtn != null) {
                        EditRandomPotionEntryScreen.this.m_169411_(editBtn);
                        EditRandomPotionEntryScreen.this.m_169411_(deleteBtn);
                    }
                }
            }
        }
    }
}
