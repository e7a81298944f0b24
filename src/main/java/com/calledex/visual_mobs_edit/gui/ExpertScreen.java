package com.calledex.visual_mobs_edit.gui;

import com.calledex.visual_mobs_edit.template.MobTemplate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * 专家模式编辑界面：可任意增删属性 ID 与数值。
 */
public class ExpertScreen extends class_437 {

    private final class_437 parent;
    private final MobTemplate template;

    /**
     * Working copy of the template's attributes, kept in insertion order, which is also the order
     * rows are listed and drawn in. The template sees changes only on delete or on close.
     */
    private final Map<String, Double> customAttrs;

    protected ExpertScreen(class_437 parent, MobTemplate template) {
        super(class_2561.method_43471("visual_mobs_edit.gui.expert_mode"));
        this.parent = parent;
        this.template = template;
        this.customAttrs = new LinkedHashMap<>(template.expertAttributes);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // 添加属性按钮
        this.method_37063(class_4185.method_46430(class_2561.method_43471("visual_mobs_edit.gui.expert.add"), this::addAttribute)
                .method_46433(10, this.field_22790 - 30).method_46437(60,20).method_46431());
        // 完成
        this.method_37063(class_4185.method_46430(class_2561.method_43471("visual_mobs_edit.gui.button.back"), b -> method_25419())
                .method_46433(this.field_22789 - 60, this.field_22790 - 30).method_46437(50,20).method_46431());
        int y = 40;
        List<String> keys = new ArrayList<>(customAttrs.keySet());
        for (int i=0;i<keys.size();i++){
            // Each delete button is 12 high and starts one pixel above its text row, matching the
            // 12-pixel row step. For example, row 2 text sits at y 64 and its button spans 63 to
            // 75.
            String id = keys.get(i);
            // 删除按钮
            class_4185 delBtn = class_4185.method_46430(class_2561.method_43471("visual_mobs_edit.gui.expert.remove"), b->{
                // A delete is written through to the template at once, not only when the screen
                // closes.
                customAttrs.remove(id);
                template.expertAttributes.clear();
                template.expertAttributes.putAll(customAttrs);
                // 重建控件，使删除按钮与剩余属性对应
                this.method_41843();
            }).method_46433(160, y+i*12-1).method_46437(12,12).method_46431();
            this.method_37063(delBtn);
        }
    }

    private void addAttribute(class_4185 btn) {
        class_310.method_1551().method_1507(new AddAttributeDialog(this));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);
        // Uses the same start of 40 and the same 12-pixel step as the delete buttons in
        // method_25426, so each label lines up with its button. Change both together.
        int y = 40;
        List<String> keys = new ArrayList<>(customAttrs.keySet());
        for (int i=0;i<keys.size();i++){
            String id = keys.get(i);
            double val = customAttrs.get(id);
            context.method_51433(this.field_22793, id+" = "+val, 15, y+i*12, 0xFFFFFF, false);
        }
    }

    @Override
    public void method_25419() {
        // 同步
        template.expertAttributes.clear();
        template.expertAttributes.putAll(customAttrs);
        class_310.method_1551().method_1507(parent);
    }

    static class AddAttributeDialog extends class_437 {
        private final ExpertScreen expert;
        private class_342 idField;
        private class_342 valField;
        protected AddAttributeDialog(ExpertScreen expert){
            super(class_2561.method_43471("visual_mobs_edit.gui.expert.add"));
            this.expert = expert;
        }
        @Override
        protected void method_25426(){
            idField = new class_342(this.field_22793, this.field_22789/2-50, 60, 100,20, class_2561.method_43471("visual_mobs_edit.gui.expert.attribute_id"));
            valField = new class_342(this.field_22793, this.field_22789/2-50, 85, 100,20, class_2561.method_43471("visual_mobs_edit.gui.expert.attribute_value"));
            this.method_37063(idField);
            this.method_37063(valField);
            this.method_37063(class_4185.method_46430(class_2561.method_43471("visual_mobs_edit.gui.button.confirm"), b->{
                try {
                    // Text that does not parse adds nothing, but the dialog still closes. "NaN"
                    // and "Infinity" do parse and are stored. A repeated id overwrites its value
                    // and keeps its original row position.
                    double v = Double.parseDouble(valField.method_1882());
                    expert.customAttrs.put(idField.method_1882(), v);
                }catch (NumberFormatException ignored){}
                class_310.method_1551().method_1507(expert);
            }).method_46433(this.field_22789/2-30, 115).method_46437(60,20).method_46431());
            this.method_37063(class_4185.method_46430(class_2561.method_43471("visual_mobs_edit.gui.button.cancel"), b-> class_310.method_1551().method_1507(expert))
                    .method_46433(this.field_22789/2-30,140).method_46437(60,20).method_46431());
        }
        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta){
            this.method_25420(context, mouseX,mouseY,delta);
            super.method_25394(context, mouseX, mouseY, delta);
        }
    }
}
