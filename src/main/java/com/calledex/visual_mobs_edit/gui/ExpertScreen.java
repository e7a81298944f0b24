/*
 * Lets the user edit a template's expert attribute map as id-to-number pairs on a working copy,
 * then write that copy back. The constructor copies template.expertAttributes into customAttrs,
 * and the template map is replaced with the copy on each delete and on close. Init lays out one
 * delete button per entry, and render draws one label per entry on matching rows. Adding goes
 * through AddAttributeDialog, which writes into customAttrs directly and then reopens this same
 * screen instance, whose init runs again and rebuilds the rows.
 */
package com.calledex.visual_mobs_edit.gui;

import com.calledex.visual_mobs_edit.template.MobTemplate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * 专家模式编辑界面：可任意增删属性 ID 与数值。
 */
public class ExpertScreen extends Screen {

    private final Screen parent;
    private final MobTemplate template;

    /**
     * Insertion order keeps each entry on the same row across rebuilds, and init and render both
     * iterate this map, so button i and label i refer to the same key.
     */
    private final Map<String, Double> customAttrs;

    protected ExpertScreen(Screen parent, MobTemplate template) {
        super(Component.m_237115_("visual_mobs_edit.gui.expert_mode"));
        this.parent = parent;
        this.template = template;
        this.customAttrs = new LinkedHashMap<>(template.expertAttributes);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // 添加属性按钮
        this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.expert.add"), this::addAttribute)
                .m_252794_(10, this.f_96544_ - 30).m_253046_(60,20).m_253136_());
        // 完成
        this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.back"), b -> m_7379_())
                .m_252794_(this.f_96543_ - 60, this.f_96544_ - 30).m_253046_(50,20).m_253136_());
        int y = 40;
        // Keys are copied into a list so the loop can index them; the map itself only changes
        // later, when a delete button fires.
        List<String> keys = new ArrayList<>(customAttrs.keySet());
        for (int i=0;i<keys.size();i++){
            // Each delete button captures its own key in id, so pressing it removes exactly that
            // entry even though row positions shift after a rebuild.
            String id = keys.get(i);
            // 删除按钮
            Button delBtn = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.expert.remove"), b->{
                customAttrs.remove(id);
                // Clearing and refilling the template right after the removal makes the deletion
                // reach the template at once, not only when the screen closes.
                template.expertAttributes.clear();
                template.expertAttributes.putAll(customAttrs);
                // 重建控件，使删除按钮与剩余属性对应
                this.m_232761_();
            }).m_252794_(160, y+i*12-1).m_253046_(12,12).m_253136_();
            this.m_142416_(delBtn);
        }
    }

    /**
     * Opens the dialog with this same instance as its return target, so customAttrs and any
     * unsaved additions survive the round trip.
     */
    private void addAttribute(Button btn) {
        Minecraft.m_91087_().m_91152_(new AddAttributeDialog(this));
    }

    @Override
    public void m_88315_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        this.m_280273_(context);
        super.m_88315_(context, mouseX, mouseY, delta);
        // Uses the same start of 40 and the same 12-pixel step as the delete buttons in
        // m_7856_, so each label lines up with its button. Change both together.
        int y = 40;
        List<String> keys = new ArrayList<>(customAttrs.keySet());
        for (int i=0;i<keys.size();i++){
            String id = keys.get(i);
            double val = customAttrs.get(id);
            // Labels start at x 15 and are drawn after super, so they appear above the widgets;
            // values use Java's double-to-string form, so 20 shows as 20.0.
            context.m_280056_(this.f_96547_, id+" = "+val, 15, y+i*12, 0xFFFFFF, false);
        }
    }

    /**
     * Additions made through the dialog only change customAttrs, so this copy on close (Escape or
     * the back button) is where they reach the template before the parent screen returns.
     */
    @Override
    public void m_7379_() {
        // 同步
        template.expertAttributes.clear();
        template.expertAttributes.putAll(customAttrs);
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * Small form for one new entry; it keeps a reference to the expert screen and goes back to it
     * on confirm, on cancel or on Escape.
     */
    static class AddAttributeDialog extends Screen {
        private final ExpertScreen expert;
        private EditBox idField;
        private EditBox valField;
        protected AddAttributeDialog(ExpertScreen expert){
            super(Component.m_237115_("visual_mobs_edit.gui.expert.add"));
            this.expert = expert;
        }
        @Override
        protected void m_7856_(){
            idField = new EditBox(this.f_96547_, this.f_96543_/2-50, 60, 100,20, Component.m_237115_("visual_mobs_edit.gui.expert.attribute_id"));
            // Raises the id box's character limit, while valField keeps EditBox's default limit.
            idField.m_94199_(99999);
            valField = new EditBox(this.f_96547_, this.f_96543_/2-50, 85, 100,20, Component.m_237115_("visual_mobs_edit.gui.expert.attribute_value"));
            this.m_142416_(idField);
            this.m_142416_(valField);
            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.confirm"), b->{
                // Text that does not parse as a double, such as an empty box or "abc", is silently
                // dropped and the screen still goes back; "1e3" is stored as 1000.0. An id that
                // already exists is overwritten in place and keeps its row.
                try {
                    double v = Double.parseDouble(valField.m_94155_());
                    expert.customAttrs.put(idField.m_94155_(), v);
                }catch (NumberFormatException ignored){}
                // Reopening the expert screen runs its init again, which builds a delete button
                // for the new entry.
                Minecraft.m_91087_().m_91152_(expert);
            }).m_252794_(this.f_96543_/2-30, 115).m_253046_(60,20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.cancel"), b-> Minecraft.m_91087_().m_91152_(expert))
                    .m_252794_(this.f_96543_/2-30,140).m_253046_(60,20).m_253136_());
        }
        @Override
        public void m_88315_(GuiGraphics context, int mouseX, int mouseY, float delta){
            this.m_280273_(context);
            super.m_88315_(context, mouseX, mouseY, delta);
        }
        // Escape returns to the expert screen as Cancel does, so its attributes still reach the template.
        @Override
        public void m_7379_(){
            Minecraft.m_91087_().m_91152_(expert);
        }
    }
}
