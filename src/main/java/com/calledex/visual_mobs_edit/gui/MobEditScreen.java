/*
 * Client screen that edits one copy of a mob template across seven tabs and sends it to the server
 * in a C2SUpdateTemplatePacket. The fixed controls are built each time m_7856_ runs: the tab
 * buttons, back, save and apply, the filter checkbox and tag box, and the entity preview. Each
 * tab's inputs are tracked in dynamicWidgets, and rebuildActiveTab tears them down and rebuilds
 * them whenever the tab changes. Every input writes straight into editingTemplate, through a text
 * responder or an overridden checkbox handler. Numbers are clamped to a per-field range, and text
 * that does not parse is ignored. Sub-screens for lists such as expert attributes, spawn rules,
 * enchantments and potions get this screen and the same editingTemplate, so their edits land in
 * the object that Save or Apply sends.
 */
package com.calledex.visual_mobs_edit.gui;

import com.calledex.visual_mobs_edit.network.C2SRequestListPacket;
import com.calledex.visual_mobs_edit.network.C2SUpdateTemplatePacket;
import com.calledex.visual_mobs_edit.network.NetworkHandler;
import com.calledex.visual_mobs_edit.template.MobTemplate;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class MobEditScreen extends Screen {

    /**
     * Upper clamp for the attribute inputs: the int limit held as a double. Typing 1e12 for armor
     * stores 2147483647.0.
     */
    private static final double MAX_VAL = Integer.MAX_VALUE;

    /**
     * Mob whose template is edited. It goes into every update packet and is used to create the
     * preview.
     */
    private final ResourceLocation mobId;
    /**
     * Screen-local copy of the caller's list, never empty after the constructor. It is only read
     * to pick the entry to edit.
     */
    private final List<MobTemplate> templateList;
    /**
     * The single object every widget and sub-screen writes into and that Save and Apply send: a
     * deep copy of templateList at selectedIndex.
     */
    private final MobTemplate editingTemplate;
    /**
     * Sent unchanged beside the template in every update packet.
     */
    private final int selectedIndex;
    /**
     * Created in m_7856_ and replaced each time that runs. Drag handling, rendering and the scale
     * responder all call it, so it must exist before the first frame.
     */
    private EntityPreviewRenderer preview;

    /**
     * Name of the tab rebuildActiveTab builds. It is not reset in m_7856_, so a rebuild keeps the
     * tab the user chose.
     */
    private String activeTab = "basic";
    /**
     * Lookup from string keys to the current tab's widgets, used by setSpawnWidgetsEnabled. It is
     * cleared with the dynamic widgets, so keys from a previous tab never linger.
     */
    private final Map<String, AbstractWidget> widgets = new HashMap<>();
    /**
     * Every widget the current tab added. clearCustomWidgets removes exactly these, so the fixed
     * controls stay in place.
     */
    private final List<AbstractWidget> dynamicWidgets = new ArrayList<>();

    private Checkbox filterEnabled;
    private EditBox filterTag;
    /**
     * Top-left corner of the preview square. It is set in m_7856_ and shared by the drag hit test
     * and rendering.
     */
    private int previewX, previewY;
    /**
     * Side length in pixels of the preview square, used both to draw it and to hit-test drags.
     */
    private final int previewSize = 100;

    /**
     * Copies the incoming list, so adding a default template for an empty list leaves the caller's
     * list untouched. selectedIndex must be a valid index into the copy, which means 0 when the
     * list was empty; otherwise get throws IndexOutOfBoundsException.
     */
    public MobEditScreen(ResourceLocation mobId, List<MobTemplate> templates, int selectedIndex) {
        super(Component.m_237110_("visual_mobs_edit.gui.edit_title", mobId.toString()));
        this.mobId = mobId;
        this.templateList = new ArrayList<>(templates);
        if (templateList.isEmpty()) {
            MobTemplate def = TemplateManager.getDefaultTemplate(mobId);
            templateList.add(def);
        }
        // Edits go to a deep copy of the selected entry, so the caller's template objects are not
        // changed by typing in this screen.
        this.selectedIndex = selectedIndex;
        this.editingTemplate = templateList.get(selectedIndex).deepCopy();
    }

    /**
     * Builds a new screen, with its list copy and deep copy, and hands it to m_91152_ on the
     * client instance.
     */
    public static void open(ResourceLocation mobId, List<MobTemplate> templates, int selectedIndex) {
        Minecraft.m_91087_().m_91152_(new MobEditScreen(mobId, templates, selectedIndex));
    }

    /**
     * Builds the fixed controls, then the preview, then the active tab. Every position comes from
     * the current f_96543_ and f_96544_, so each run lays everything out for the current size.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Tab buttons are 55 px wide and placed 60 px apart, leaving a 5 px gap: x 5, 65, 125 and
        // so on up to 365.
        addTab("basic", 5);
        addTab("combat", 65);
        addTab("ai", 125);
        addTab("resistances", 185);
        addTab("spawn", 245);
        addTab("equipment", 305);
        addTab("potions", 365);

        // Back only sends C2SRequestListPacket. Nothing from editingTemplate goes with it.
        m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.back"),
                b -> NetworkHandler.INSTANCE.sendToServer(new C2SRequestListPacket()))
                .m_252794_(this.f_96543_ - 60, 5).m_253046_(40, 20).m_253136_());

        // Save and Apply are centred 25 px above the bottom edge. Save spans width/2-100 to
        // width/2-10, and Apply spans width/2+10 to width/2+100.
        m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.save"), b -> saveCurrentTemplate())
                .m_252794_(this.f_96543_ / 2 - 100, this.f_96544_ - 25).m_253046_(90, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.button.apply"), b -> applyCurrentTemplate())
                .m_252794_(this.f_96543_ / 2 + 10, this.f_96544_ - 25).m_253046_(90, 20).m_253136_());

        // The right column starts 170 px from the right edge and holds the preview and filter
        // controls. With a width of 480 it starts at x 310.
        int rightX = this.f_96543_ - 170;
        previewX = rightX;
        previewY = 55;

        // After the superclass handling runs, the handler copies m_93840_ into filter.enabled, so
        // the template follows each click.
        filterEnabled = new Checkbox(rightX, 150, 160, 20,
                Component.m_237115_("visual_mobs_edit.gui.filter.toggle"),
                editingTemplate.filter.enabled) {
            @Override
            public void m_5691_() {
                super.m_5691_();
                editingTemplate.filter.enabled = m_93840_();
            }
        };
        m_142416_(filterEnabled);

        filterTag = new EditBox(this.f_96547_, rightX, 175, 140, 20,
                Component.m_237115_("visual_mobs_edit.gui.filter.tag"));
        // The box starts from the stored tag, and every change to the text replaces filter.tag.
        filterTag.m_94144_(editingTemplate.filter.tag);
        filterTag.m_94151_(s -> editingTemplate.filter.tag = s);
        m_142416_(filterTag);

        // The preview must exist before rebuildActiveTab runs, because the scale input's responder
        // calls preview.updateScale. A re-init disposes the one it replaces.
        if (preview != null) preview.dispose();
        preview = new EntityPreviewRenderer(mobId, editingTemplate.scale);
        rebuildActiveTab();
    }

    /**
     * Disposes the preview before the superclass handling. Save reaches this through its own call.
     */
    @Override
    public void m_7379_() {
        if (preview != null) {
            preview.dispose();
        }
        super.m_7379_();
    }

    /**
     * Save and Apply send the same packet, with the selected index and enabled forced to true. Only
     * Save also closes the screen, which disposes the preview.
     */
    private void saveCurrentTemplate() {
        // enabled is forced on the edited copy before sending, so the packet always carries an
        // enabled template.
        editingTemplate.enabled = true;
        NetworkHandler.INSTANCE.sendToServer(new C2SUpdateTemplatePacket(mobId, editingTemplate, selectedIndex));
        this.m_7379_();
    }

    /**
     * Leaves the screen open, and later typing keeps editing the same editingTemplate object that
     * was just sent.
     */
    private void applyCurrentTemplate() {
        editingTemplate.enabled = true;
        NetworkHandler.INSTANCE.sendToServer(new C2SUpdateTemplatePacket(mobId, editingTemplate, selectedIndex));
    }

    /**
     * The handler captures tab, so each button sets activeTab to its own name and rebuilds only
     * the dynamic widgets.
     */
    private void addTab(String tab, int x) {
        m_142416_(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.tab." + tab), b -> {
            activeTab = tab;
            rebuildActiveTab();
        }).m_252794_(x, 5).m_253046_(55, 20).m_253136_());
    }

    /**
     * Each dynamic widget is passed to m_169411_ before the lists are cleared. Clearing only the
     * lists would leave the old inputs attached to the screen.
     */
    private void clearCustomWidgets() {
        dynamicWidgets.forEach(this::m_169411_);
        dynamicWidgets.clear();
        widgets.clear();
    }

    /**
     * Records the widget for later removal and passes it to m_142416_. The widget is returned with
     * its own type, so callers can keep a typed reference.
     */
    private <T extends AbstractWidget> T addDynamicWidget(T widget) {
        dynamicWidgets.add(widget);
        return this.m_142416_(widget);
    }

    /**
     * Public entry point that rebuilds the current tab's widgets from editingTemplate.
     */
    public void refreshActiveTab() {
        rebuildActiveTab();
    }

    /**
     * Every tab starts at (10, 60), below the tab row, and steps 25 px per row. An activeTab value
     * that matches no branch leaves the area empty after clearing.
     */
    private void rebuildActiveTab() {
        clearCustomWidgets();
        int x = 10, y = 60;
        int rh = 25, inputWidth = 80, labelWidth = 100;

        if ("basic".equals(activeTab)) {
            addLabeledInput("max_health", 1.0, MAX_VAL, editingTemplate.attributes, x, y, labelWidth, inputWidth, rh);
            y += rh;
            addLabeledInput("armor", 0.0, MAX_VAL, editingTemplate.attributes, x, y, labelWidth, inputWidth, rh);
            y += rh;
            addLabeledInput("armor_toughness", 0.0, MAX_VAL, editingTemplate.attributes, x, y, labelWidth, inputWidth, rh);
            y += rh;
            addLabeledMovementSpeed(x, y, labelWidth, inputWidth, rh);
            y += rh;
            addLabeledInput("knockback_resistance", 0.0, MAX_VAL, editingTemplate.attributes, x, y, labelWidth, inputWidth, rh);
            y += rh;
            addLabeledInput("follow_range", 0.0, MAX_VAL, editingTemplate.attributes, x, y, labelWidth, inputWidth, rh);
            y += rh;
            // The counts in these button labels are read when the tab is built. They reflect
            // sub-screen edits only after the tab is rebuilt.
            int expertCount = editingTemplate.expertAttributes.size();
            addDynamicWidget(Button.m_253074_(Component.m_237110_("visual_mobs_edit.gui.edit_expert_attrs", expertCount),
                    b -> f_96541_.m_91152_(new ExpertAttributesScreen(this, editingTemplate)))
                    .m_252794_(x, y).m_253046_(200, 20).m_253136_());
            y += rh;
            int randomCount = editingTemplate.randomAttributes.size();
            addDynamicWidget(Button.m_253074_(Component.m_237110_("visual_mobs_edit.gui.edit_random_attrs", randomCount),
                    b -> f_96541_.m_91152_(new RandomAttributesScreen(this, editingTemplate)))
                    .m_252794_(x, y).m_253046_(200, 20).m_253136_());
        } else if ("combat".equals(activeTab)) {
            addLabeledInput("attack_damage", 0.0, MAX_VAL, editingTemplate.attributes, x, y, labelWidth, inputWidth, rh);
            y += rh;
            // Attack speed has a floor of 0.5, so typing 0.1 stores 0.5.
            addLabeledInput("attack_speed", 0.5, MAX_VAL, editingTemplate.attributes, x, y, labelWidth, inputWidth, rh);
            y += rh;

            addLabeledDamageCap(x, y, labelWidth, inputWidth, rh);

        } else if ("ai".equals(activeTab)) {
            // Each box reads and writes its own key in aiToggles. A key absent from the map shows
            // unchecked and is added only on the first click.
            addCheckbox("pickup_items", "visual_mobs_edit.gui.ai.pickup_items", editingTemplate.aiToggles, x, y);
            y += rh;
            addCheckbox("pushed_by_fluid", "visual_mobs_edit.gui.ai.pushed_by_fluid", editingTemplate.aiToggles, x, y);
            y += rh;
            addCheckbox("burn_in_sun", "visual_mobs_edit.gui.ai.burn_in_sun", editingTemplate.aiToggles, x, y);
            y += rh;
            addCheckbox("break_blocks", "visual_mobs_edit.gui.ai.break_blocks", editingTemplate.aiToggles, x, y);
        } else if ("resistances".equals(activeTab)) {
            // The seven flags here all live in resistances. The scale and jump-strength inputs
            // below write plain template fields instead.
            addCheckbox("fire", "visual_mobs_edit.gui.resistance.fire", editingTemplate.resistances, x, y);
            y += rh;
            addCheckbox("fall", "visual_mobs_edit.gui.resistance.fall", editingTemplate.resistances, x, y);
            y += rh;
            addCheckbox("projectile", "visual_mobs_edit.gui.resistance.projectile", editingTemplate.resistances, x, y);
            y += rh;
            addCheckbox("magic", "visual_mobs_edit.gui.resistance.magic", editingTemplate.resistances, x, y);
            y += rh;
            addCheckbox("explosion", "visual_mobs_edit.gui.resistance.explosion", editingTemplate.resistances, x, y);
            y += rh;
            addCheckbox("glowing", "visual_mobs_edit.gui.resistance.glowing", editingTemplate.resistances, x, y);
            y += rh;
            addCheckbox("rideable", "visual_mobs_edit.gui.resistance.rideable", editingTemplate.resistances, x, y);
            y += rh;
            addLabeledScale(x, y, labelWidth, inputWidth, rh);
            y += rh;
            addLabeledJumpStrength(x, y, labelWidth, inputWidth, rh);
        } else if ("spawn".equals(activeTab)) {
            buildSpawnTab(x, y);
        } else if ("equipment".equals(activeTab)) {
            buildEquipmentTab(x, y);
        } else if ("potions".equals(activeTab)) {
            buildPotionsTab(x, y);
        }
    }

    /**
     * Lays out the spawn conditions in two columns, leftX and leftX+180. Below them come the
     * use-summon flag and NBT, the biomes, two sub-screen buttons and the spawner numbers. It ends
     * with setSpawnWidgetsEnabled, which can only reach the inputs after they have been stored in
     * widgets.
     */
    private void buildSpawnTab(int leftX, int startY) {
        MobTemplate.SpawnConditions cond = editingTemplate.spawnConditions;
        int rowH = 25;
        int labelW = 100;
        int inputW = 60;
        int y = startY;
        int x2 = leftX + 180;

        // The map is a throwaway seeded with cond.enabled. The checkbox writes into that map, and
        // the callback is what updates cond.enabled and toggles the dependent inputs.
        addCheckbox("spawnEnabled", "visual_mobs_edit.gui.spawn.enabled",
                new HashMap<>(Map.of("spawnEnabled", cond.enabled)), leftX, y,
                val -> { cond.enabled = val; setSpawnWidgetsEnabled(val); });
        y += rowH;

        // Light levels clamp to 0-15. Typing 20 for minLight stores 15, while the box still shows
        // 20.
        addLabeledSpawnInput("minLight", 0, 15, cond.minLight, v -> cond.minLight = v, leftX, y, labelW, inputW, rowH);
        addLabeledSpawnInput("maxLight", 0, 15, cond.maxLight, v -> cond.maxLight = v, x2, y, labelW, inputW, rowH);
        y += rowH;
        // Heights clamp to -2032..2032 and times to 0-24000. Each min and max is stored
        // independently through its own setter.
        addLabeledSpawnInput("minHeight", -2032, 2032, cond.minHeight, v -> cond.minHeight = v, leftX, y, labelW, inputW, rowH);
        addLabeledSpawnInput("maxHeight", -2032, 2032, cond.maxHeight, v -> cond.maxHeight = v, x2, y, labelW, inputW, rowH);
        y += rowH;

        addLabeledSpawnInput("minTime", 0, 24000, cond.minTime, v -> cond.minTime = v, leftX, y, labelW, inputW, rowH);
        addLabeledSpawnInput("maxTime", 0, 24000, cond.maxTime, v -> cond.maxTime = v, x2, y, labelW, inputW, rowH);
        y += rowH;

        // Day counts accept values up to Integer.MAX_VALUE. Text beyond the int range fails
        // parseInt and is ignored, which keeps the last valid value.
        addLabeledSpawnInput("minDayCount", 0, Integer.MAX_VALUE, cond.minDayCount, v -> cond.minDayCount = v, leftX, y, labelW, inputW, rowH);
        addLabeledSpawnInput("maxDayCount", 0, Integer.MAX_VALUE, cond.maxDayCount, v -> cond.maxDayCount = v, x2, y, labelW, inputW, rowH);
        y += rowH;

        // Takes a full row on its own, so y moves down before the canSeeSky row.
        addWeatherDropdown(leftX, y, labelW, rowH);
        y += rowH;

        // The box starts from the stored value. Unchecking stores null rather than false in
        // cond.canSeeSky.
        addCheckbox("canSeeSky", "visual_mobs_edit.gui.spawn.canSeeSky",
                new HashMap<>(Map.of("canSeeSky", Boolean.TRUE.equals(cond.canSeeSky))), leftX, y,
                val -> cond.canSeeSky = val ? true : null);
        // Difficulty sits in the second column of the canSeeSky row.
        addDifficultyDropdown(x2, y, labelW, rowH);
        y += rowH;

        // Three environment boxes, each 80 px wide and placed 85 px right of the previous one.
        // Each writes its own cond field after the toggle.
        int envCheckWidth = 80;
        Checkbox inWaterBox = new Checkbox(leftX, y, envCheckWidth, rowH,
                Component.m_237115_("visual_mobs_edit.gui.spawn.inWater"),
                cond.inWater) {
            @Override
            public void m_5691_() {
                super.m_5691_();
                cond.inWater = m_93840_();
            }
        };
        addDynamicWidget(inWaterBox);
        widgets.put("inWater", inWaterBox);

        Checkbox inLavaBox = new Checkbox(leftX + envCheckWidth + 5, y, envCheckWidth, rowH,
                Component.m_237115_("visual_mobs_edit.gui.spawn.inLava"),
                cond.inLava) {
            @Override
            public void m_5691_() {
                super.m_5691_();
                cond.inLava = m_93840_();
            }
        };
        addDynamicWidget(inLavaBox);
        widgets.put("inLava", inLavaBox);

        Checkbox inAirBox = new Checkbox(leftX + (envCheckWidth + 5) * 2, y, envCheckWidth, rowH,
                Component.m_237115_("visual_mobs_edit.gui.spawn.inAir"),
                cond.inAir) {
            @Override
            public void m_5691_() {
                super.m_5691_();
                cond.inAir = m_93840_();
            }
        };
        addDynamicWidget(inAirBox);
        widgets.put("inAir", inAirBox);
        y += rowH;

        // useSummon is a field of the template itself, not of spawnConditions. It shares its row
        // with the spawn NBT input in the second column.
        Checkbox useSummonBox = new Checkbox(leftX, y, 160, rowH,
                Component.m_237115_("visual_mobs_edit.gui.use_summon"),
                editingTemplate.useSummon) {
            @Override public void m_5691_() {
                super.m_5691_();
                editingTemplate.useSummon = m_93840_();
            }
        };
        addDynamicWidget(useSummonBox);
        widgets.put("useSummon", useSummonBox);

        // The NBT merged into each mob this template spawns, naturally or through /summon.
        Button spawnNbtLabel = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.spawn.onSpawnNbt"), b -> {})
                .m_252794_(x2, y).m_253046_(labelW - 5, rowH).m_253136_();
        spawnNbtLabel.f_93623_ = false;
        addDynamicWidget(spawnNbtLabel);
        EditBox spawnNbtBox = new EditBox(f_96547_, x2 + labelW, y, 200, rowH, Component.m_237115_("visual_mobs_edit.gui.spawn.onSpawnNbt"));
        spawnNbtBox.m_94199_(99999);
        spawnNbtBox.m_94144_(cond.onSpawnNbt);
        spawnNbtBox.m_94151_(val -> cond.onSpawnNbt = val);
        addDynamicWidget(spawnNbtBox);
        widgets.put("spawnNbtInput", spawnNbtBox);
        y += rowH;

        // The 200 passed here is the combined width of the biome box and its picker button.
        addLabeledBiomeInput(leftX, y, labelW, 200, rowH);
        y += rowH;

        // A no-op button labelled with box-drawing characters serves as a divider. The 5 px before
        // it and 15 px after it space its 10 px height.
        y += 5;
        addDynamicWidget(Button.m_253074_(Component.m_237113_("────────────────"), b -> {})
                .m_252794_(leftX, y).m_253046_(200, 10).m_253136_());
        y += 15;

        // Read at build time, like the counts on the basic tab.
        int regCount = editingTemplate.customSpawnRegistrations.size();
        addDynamicWidget(Button.m_253074_(Component.m_237110_("visual_mobs_edit.gui.spawn.edit_registrations", regCount),
                b -> { if (f_96541_ != null) f_96541_.m_91152_(new SpawnRegistrationsScreen(this, editingTemplate)); })
                .m_252794_(leftX, y).m_253046_(200, 20).m_253136_());
        y += rowH;

        int ruleCount = editingTemplate.advancedSpawnRules.size();
        addDynamicWidget(Button.m_253074_(Component.m_237110_("visual_mobs_edit.gui.spawn.edit_rules", ruleCount),
                b -> { if (f_96541_ != null) f_96541_.m_91152_(new AdvancedSpawnRulesScreen(this, editingTemplate)); })
                .m_252794_(leftX, y).m_253046_(200, 20).m_253136_());
        y += rowH;

        y += 5;
        addDynamicWidget(Button.m_253074_(Component.m_237113_("────────────────"), b -> {})
                .m_252794_(leftX, y).m_253046_(200, 10).m_253136_());
        y += 15;

        // Per-second chance is a float clamped to 0-1, so typing 1.5 stores 1.0.
        addSpawnerInput("persecond", 0.0, 1.0, editingTemplate.persecond, v -> editingTemplate.persecond = v, leftX, y, labelW, inputW, rowH);
        y += rowH;
        addSpawnerIntInput("attempts", 1, 100, editingTemplate.attempts, v -> editingTemplate.attempts = v, leftX, y, labelW, inputW, rowH);
        y += rowH;
        addSpawnerIntInput("minDist", 0, 1000, editingTemplate.minDist, v -> editingTemplate.minDist = v, leftX, y, labelW, inputW, rowH);
        addSpawnerIntInput("maxDist", 0, 1000, editingTemplate.maxDist, v -> editingTemplate.maxDist = v, x2, y, labelW, inputW, rowH);
        y += rowH;
        // maxGlobal goes down to -1, one below the floor of the other spawner fields.
        addSpawnerIntInput("maxGlobal", -1, 1000, editingTemplate.maxGlobal, v -> editingTemplate.maxGlobal = v, leftX, y, labelW, inputW, rowH);
        y += rowH;

        // Applies cond.enabled once the keyed inputs exist, so a disabled condition opens with
        // those inputs already switched off.
        setSpawnWidgetsEnabled(cond.enabled);
    }

    /**
     * Float counterpart of addSpawnerIntInput. The double bounds are cast to float before
     * clamping, and the box is stored under key + "_input", the name setSpawnWidgetsEnabled
     * builds.
     */
    private void addSpawnerInput(String key, double min, double max, float current, Consumer<Float> setter,
                                 int x, int y, int labelW, int inputW, int h) {
        String fullKey = "visual_mobs_edit.gui.spawn." + key;
        Button label = Button.m_253074_(Component.m_237115_(fullKey), b -> {})
                .m_252794_(x, y).m_253046_(labelW - 5, h).m_253136_();
        label.f_93623_ = false;
        addDynamicWidget(label);
        EditBox input = new EditBox(f_96547_, x + labelW, y, inputW, h, Component.m_237115_(fullKey));
        input.m_94199_(99999);
        input.m_94144_(String.valueOf(current));
        input.m_94151_(text -> {
            try {
                float val = Float.parseFloat(text);
                if (val < min) val = (float) min;
                if (val > max) val = (float) max;
                setter.accept(val);
            } catch (NumberFormatException ignored) {}
        });
        addDynamicWidget(input);
        widgets.put(key + "_input", input);
    }

    /**
     * Same layout as addSpawnerInput but parses ints. Text such as 2.5 fails parseInt and is
     * ignored.
     */
    private void addSpawnerIntInput(String key, int min, int max, int current, Consumer<Integer> setter,
                                    int x, int y, int labelW, int inputW, int h) {
        String fullKey = "visual_mobs_edit.gui.spawn." + key;
        Button label = Button.m_253074_(Component.m_237115_(fullKey), b -> {})
                .m_252794_(x, y).m_253046_(labelW - 5, h).m_253136_();
        label.f_93623_ = false;
        addDynamicWidget(label);
        EditBox input = new EditBox(f_96547_, x + labelW, y, inputW, h, Component.m_237115_(fullKey));
        input.m_94199_(99999);
        input.m_94144_(String.valueOf(current));
        input.m_94151_(text -> {
            try {
                int val = Integer.parseInt(text);
                if (val < min) val = min;
                if (val > max) val = max;
                setter.accept(val);
            } catch (NumberFormatException ignored) {}
        });
        addDynamicWidget(input);
        widgets.put(key + "_input", input);
    }

    /**
     * Binds one entry of an attribute map keyed minecraft:generic.<key>. A missing key shows 0.0
     * but is not written until valid text is typed. Each parsed value is clamped to [min, max], so
     * typing 0 for max_health stores 1.0.
     */
    private void addLabeledInput(String key, double min, double max, Map<String, Double> map,
                                 int x, int y, int labelW, int inputW, int h) {
        String attrKey = "minecraft:generic." + key;
        double cur = map.getOrDefault(attrKey, 0.0);
        Button label = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.attribute." + key), b -> {})
                .m_252794_(x, y).m_253046_(labelW - 5, h).m_253136_();
        label.f_93623_ = false;
        addDynamicWidget(label);
        widgets.put(attrKey + "_label", label);
        EditBox input = new EditBox(f_96547_, x + labelW, y, inputW, h,
                Component.m_237115_("visual_mobs_edit.gui.attribute." + key));
        input.m_94199_(99999);
        input.m_94144_(String.valueOf(cur));
        input.m_94151_(text -> {
            try {
                // Empty or partial text such as - or 1e fails parsing and leaves the map at its
                // last valid value.
                double val = Double.parseDouble(text);
                if (val < min) val = min;
                if (val > max) val = max;
                map.put(attrKey, val);
            } catch (NumberFormatException ignored) {}
        });
        addDynamicWidget(input);
        widgets.put(attrKey + "_input", input);
    }

    /**
     * Like addLabeledInput, but it shows 1.0 when the attribute is absent and has only a lower
     * bound. Typing 0 stores 0.1, and any larger value is kept as typed.
     */
    private void addLabeledMovementSpeed(int x, int y, int labelW, int inputW, int h) {
        String attrKey = "minecraft:generic.movement_speed";
        double cur = editingTemplate.attributes.getOrDefault(attrKey, 1.0);
        Button label = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.attribute.movement_speed"), b -> {})
                .m_252794_(x, y).m_253046_(labelW - 5, h).m_253136_();
        label.f_93623_ = false;
        addDynamicWidget(label);
        widgets.put(attrKey + "_label", label);
        EditBox input = new EditBox(f_96547_, x + labelW, y, inputW, h,
                Component.m_237115_("visual_mobs_edit.gui.attribute.movement_speed"));
        input.m_94199_(99999);
        input.m_94144_(String.valueOf(cur));
        input.m_94151_(text -> {
            try {
                double val = Double.parseDouble(text);
                if (val < 0.1) val = 0.1;
                editingTemplate.attributes.put(attrKey, val);
            } catch (NumberFormatException ignored) {}
        });
        addDynamicWidget(input);
        widgets.put(attrKey + "_input", input);
    }

    /**
     * Writes editingTemplate.scale, a plain field outside the attribute map. It then passes the
     * clamped value to the preview, so typing 0.1 both stores and previews 0.25.
     */
    private void addLabeledScale(int x, int y, int labelW, int inputW, int h) {
        Button label = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.scale"), b -> {})
                .m_252794_(x, y).m_253046_(labelW - 5, h).m_253136_();
        label.f_93623_ = false;
        addDynamicWidget(label);
        widgets.put("scale_label", label);
        EditBox input = new EditBox(f_96547_, x + labelW, y, inputW, h,
                Component.m_237115_("visual_mobs_edit.gui.scale"));
        input.m_94199_(99999);
        input.m_94144_(String.valueOf(editingTemplate.scale));
        input.m_94151_(text -> {
            try {
                double val = Double.parseDouble(text);
                if (val < 0.25) val = 0.25;
                editingTemplate.scale = val;
                preview.updateScale(val);
            } catch (NumberFormatException e) { /*ignore*/}
        });
        addDynamicWidget(input);
        widgets.put("scale_input", input);
    }

    /**
     * Negative jump strength is raised to 0. There is no upper bound.
     */
    private void addLabeledJumpStrength(int x, int y, int labelW, int inputW, int h) {
        Button label = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.jump_strength"), b -> {})
                .m_252794_(x, y).m_253046_(labelW - 5, h).m_253136_();
        label.f_93623_ = false;
        addDynamicWidget(label);
        widgets.put("jumpStrength_label", label);
        EditBox input = new EditBox(f_96547_, x + labelW, y, inputW, h,
                Component.m_237115_("visual_mobs_edit.gui.jump_strength"));
        input.m_94199_(99999);
        input.m_94144_(String.valueOf(editingTemplate.jumpStrength));
        input.m_94151_(text -> {
            try {
                double val = Double.parseDouble(text);
                if (val < 0) val = 0;
                editingTemplate.jumpStrength = val;
            } catch (NumberFormatException e) {/* ignore */}
        });
        addDynamicWidget(input);
        widgets.put("jumpStrength_input", input);
    }

    /**
     * Integer input for one spawnConditions field. The bounds arrive as doubles and are cast to
     * int for clamping, and the setter lambda writes the int field. The box is keyed
     * spawn_<key>_input, the name setSpawnWidgetsEnabled looks up.
     */
    private void addLabeledSpawnInput(String key, double min, double max, int cur, Consumer<Integer> setter,
                                      int x, int y, int labelW, int inputW, int h) {
        Button label = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.spawn." + key), b -> {})
                .m_252794_(x, y).m_253046_(labelW - 5, h).m_253136_();
        label.f_93623_ = false;
        addDynamicWidget(label);
        widgets.put("spawn_" + key + "_label", label);
        EditBox input = new EditBox(f_96547_, x + labelW, y, inputW, h,
                Component.m_237115_("visual_mobs_edit.gui.spawn." + key));
        input.m_94199_(99999);
        input.m_94144_(String.valueOf(cur));
        input.m_94151_(text -> {
            try {
                int val = Integer.parseInt(text);
                if (val < min) val = (int) min;
                if (val > max) val = (int) max;
                setter.accept(val);
            } catch (NumberFormatException ignored) {}
        });
        addDynamicWidget(input);
        widgets.put("spawn_" + key + "_input", input);
    }

    /**
     * inputW covers both parts: the text box gets inputW minus the 20 px button and the 4 px gap.
     * With 200 passed, the box is 176 px wide and the button sits at x + labelW + 180.
     */
    private void addLabeledBiomeInput(int x, int y, int labelW, int inputW, int h) {
        Button label = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.spawn.biomes"), b -> {})
                .m_252794_(x, y).m_253046_(labelW - 5, h).m_253136_();
        label.f_93623_ = false;
        addDynamicWidget(label);
        widgets.put("biomes_label", label);

        int btnWidth = 20;
        int spacing = 4;
        int editWidth = inputW - btnWidth - spacing;

        EditBox biomeBox = new EditBox(f_96547_, x + labelW, y, editWidth, h,
                Component.m_237115_("visual_mobs_edit.gui.spawn.biomes"));
        biomeBox.m_94199_(99999);
        biomeBox.m_94144_(String.join(",", editingTemplate.spawnConditions.biomes));
        // Each change rebuilds the biome list from the text by splitting on commas and trimming,
        // so "a, b" gives [a, b]. Blank text empties the list.
        biomeBox.m_94151_(val -> {
            editingTemplate.spawnConditions.biomes.clear();
            if (!val.isBlank()) {
                Arrays.stream(val.split(",")).map(String::trim)
                        .forEach(editingTemplate.spawnConditions.biomes::add);
            }
        });
        addDynamicWidget(biomeBox);
        widgets.put("biomes", biomeBox);

        // The picker lists every biome id from RegistryListHelper, sorted with compareNamespaced,
        // showing translated names where they exist.
        addDynamicWidget(Button.m_253074_(Component.m_237113_("📋"), b -> {
            RegistryListHelper.requestIfNeeded("biome");
            List<ResourceLocation> biomeIds = RegistryListHelper.getRegistryIds("biome");
            List<SelectionListScreen.SelectionEntry> entries = new ArrayList<>();
            for (ResourceLocation loc : biomeIds.stream().sorted(ResourceLocation::compareNamespaced).toList()) {
                Component display = Component.m_237115_("biome." + loc.m_135827_() + "." + loc.m_135815_());
                // When the text for the translation key equals the key itself, no translation
                // exists and the raw id is shown instead.
                if (display.getString().equals("biome." + loc.m_135827_() + "." + loc.m_135815_())) {
                    display = Component.m_237113_(loc.toString());
                }
                entries.add(new SelectionListScreen.SelectionEntry(loc.toString(), display));
            }
            // The current biomes are copied into a set, so the picker gets a snapshot rather than
            // the live list.
            Set<String> current = new HashSet<>(editingTemplate.spawnConditions.biomes);
            f_96541_.m_91152_(new SelectionListScreen(
                    Component.m_237115_("visual_mobs_edit.gui.list.biomes"),
                    entries, current,
                    selected -> {
                        // The chosen string is put in the box and also parsed into the list here,
                        // the same way the responder parses it.
                        biomeBox.m_94144_(selected);
                        editingTemplate.spawnConditions.biomes.clear();
                        if (!selected.isBlank()) {
                            Arrays.stream(selected.split(",")).map(String::trim)
                                    .forEach(editingTemplate.spawnConditions.biomes::add);
                        }
                    },
                    this, true
            ));
        }).m_252794_(x + labelW + editWidth + spacing, y).m_253046_(btnWidth, h).m_253136_());
    }

    /**
     * A 220x20 checkbox bound to one key of a boolean map. It starts from the stored value, or
     * unchecked when the key is absent, and stores the new state under the same key after each
     * toggle. It is also kept in widgets under that key.
     */
    private void addCheckbox(String key, String transKey, Map<String, Boolean> map, int x, int y) {
        Checkbox box = new Checkbox(x, y, 220, 20, Component.m_237115_(transKey),
                map.getOrDefault(key, false)) {
            @Override
            public void m_5691_() {
                super.m_5691_();
                map.put(key, m_93840_());
            }
        };
        addDynamicWidget(box);
        widgets.put(key, box);
    }

    /**
     * Same as the other overload, then passes the new state to callback. The map write always
     * happens first.
     */
    private void addCheckbox(String key, String transKey, Map<String, Boolean> map, int x, int y, Consumer<Boolean> callback) {
        Checkbox box = new Checkbox(x, y, 220, 20, Component.m_237115_(transKey),
                map.getOrDefault(key, false)) {
            @Override
            public void m_5691_() {
                super.m_5691_();
                map.put(key, m_93840_());
                callback.accept(m_93840_());
            }
        };
        addDynamicWidget(box);
        widgets.put(key, box);
    }

    /**
     * Damage cap row: a label, a mode cycle and a value box placed 65 px past the label column,
     * just after the 60 px mode button.
     */
    private void addLabeledDamageCap(int x, int y, int labelW, int inputW, int h) {
        Button label = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.damage_cap"), b -> {})
                .m_252794_(x, y).m_253046_(labelW - 5, h).m_253136_();
        label.f_93623_ = false;
        addDynamicWidget(label);
        widgets.put("damageCap_label", label);

        // The mode cycles through absolute, max_health and current_health. Each change writes
        // damageCapMode, and m_168892_ sets the starting value from the template.
        CycleButton<String> modeButton = CycleButton.<String>m_168894_(mode ->
                        Component.m_237115_("visual_mobs_edit.gui.damage_cap." + mode))
                .m_232502_(List.of("absolute", "max_health", "current_health"))
                .m_168929_()
                .m_168936_(x + labelW, y, 60, h,
                        Component.m_237115_("visual_mobs_edit.gui.damage_cap.mode"),
                        (btn, newValue) -> editingTemplate.damageCapMode = newValue);
        modeButton.m_168892_(editingTemplate.damageCapMode);
        addDynamicWidget(modeButton);
        widgets.put("damageCap_mode", modeButton);

        EditBox valueInput = new EditBox(f_96547_, x + labelW + 65, y, inputW, h,
                Component.m_237115_("visual_mobs_edit.gui.damage_cap.value"));
        valueInput.m_94199_(99999);
        valueInput.m_94144_(String.valueOf(editingTemplate.damageCapValue));
        // Negative values are raised to 0.
        valueInput.m_94151_(text -> {
            try {
                double val = Double.parseDouble(text);
                if (val < 0) val = 0;
                editingTemplate.damageCapValue = val;
            } catch (NumberFormatException ignored) {
                valueInput.m_94144_(String.valueOf(editingTemplate.damageCapValue));
            }
        });
        addDynamicWidget(valueInput);
        widgets.put("damageCap_value", valueInput);
    }

    /**
     * The label is not added to widgets, so this row is never looked up by key.
     */
    private void addWeatherDropdown(int x, int y, int labelW, int rowH) {
        Button label = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.spawn.weather"), b -> {})
                .m_252794_(x, y).m_253046_(labelW - 5, rowH).m_253136_();
        label.f_93623_ = false;
        addDynamicWidget(label);

        // The weather cycle has four values, the first an empty string. Each selection is written
        // straight into spawnConditions.weather.
        CycleButton<String> weatherBtn = CycleButton.<String>m_168894_(opt ->
                        Component.m_237115_("visual_mobs_edit.gui.spawn.weather." + opt))
                .m_232502_(List.of("", "clear", "rain", "thunder"))
                .m_168929_()
                .m_168936_(x + labelW, y, 80, rowH,
                        Component.m_237115_("visual_mobs_edit.gui.spawn.weather"),
                        (btn, val) -> editingTemplate.spawnConditions.weather = val);
        weatherBtn.m_168892_(editingTemplate.spawnConditions.weather);
        addDynamicWidget(weatherBtn);
    }

    private void addDifficultyDropdown(int x, int y, int labelW, int rowH) {
        Button label = Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.spawn.difficulty"), b -> {})
                .m_252794_(x, y).m_253046_(labelW - 5, rowH).m_253136_();
        label.f_93623_ = false;
        addDynamicWidget(label);

        // Same pattern as the weather cycle, with five difficulty values starting with an empty
        // string.
        CycleButton<String> diffBtn = CycleButton.<String>m_168894_(opt ->
                        Component.m_237115_("visual_mobs_edit.gui.spawn.difficulty." + opt))
                .m_232502_(List.of("", "peaceful", "easy", "normal", "hard"))
                .m_168929_()
                .m_168936_(x + labelW, y, 80, rowH,
                        Component.m_237115_("visual_mobs_edit.gui.spawn.difficulty"),
                        (btn, val) -> editingTemplate.spawnConditions.difficulty = val);
        diffBtn.m_168892_(editingTemplate.spawnConditions.difficulty);
        addDynamicWidget(diffBtn);
    }

    /**
     * Enables or disables the spawn inputs by looking them up in widgets. A key with no widget is
     * skipped because instanceof is false for null. When called from the spawn checkbox, it only
     * reaches widgets of the tab currently built.
     */
    private void setSpawnWidgetsEnabled(boolean enabled) {
        String[] keys = {
                "spawn_minLight_input", "spawn_maxLight_input",
                "spawn_minHeight_input", "spawn_maxHeight_input",
                "spawn_minTime_input", "spawn_maxTime_input",
                "spawn_minDayCount_input", "spawn_maxDayCount_input",
                "biomes", "spawnNbtInput"
        };
        for (String key : keys) {
            AbstractWidget w = widgets.get(key);
            // Widgets under these keys that are not EditBoxes are left untouched.
            if (w instanceof EditBox box) {
                box.m_94186_(enabled);
                box.f_93623_ = enabled;
            }
        }
        // The _input suffix is added here to match what the spawner helpers store. maxGlobal is
        // not in this list.
        keys = new String[]{"persecond","attempts","minDist","maxDist"};
        for (String k : keys) {
            AbstractWidget w = widgets.get(k + "_input");
            if (w instanceof EditBox box) {
                box.m_94186_(enabled);
                box.f_93623_ = enabled;
            }
        }
    }

    /**
     * Builds six slot blocks, each two rows high: item id with a picker and an enchantments
     * button, then item NBT and drop chance. Each block takes rowH+2 plus rowH+4, which is 50 px.
     * With the default start of 60, the slots end at 360 and the random-equipment button lands at
     * 365.
     */
    private void buildEquipmentTab(int leftX, int startY) {
        int rowH = 22;
        int labelW = 80;
        int fieldW = 120;
        int btnW = 20;
        int encBtnW = 80;
        int y = startY;

        String[] slotTrans = {
                "visual_mobs_edit.gui.equipment.slot.head",
                "visual_mobs_edit.gui.equipment.slot.chest",
                "visual_mobs_edit.gui.equipment.slot.legs",
                "visual_mobs_edit.gui.equipment.slot.feet",
                "visual_mobs_edit.gui.equipment.slot.mainhand",
                "visual_mobs_edit.gui.equipment.slot.offhand"
        };

        for (int i = 0; i < 6; i++) {
            // cfg is fetched on each pass and captured by the lambdas below, so every field in a
            // block writes only to its own slot.
            MobTemplate.EquipmentConfig cfg = getEquipmentSlot(i);

            addDynamicWidget(new StringWidget(leftX, y, labelW, rowH,
                    Component.m_237115_(slotTrans[i]), f_96547_));

            EditBox itemField = new EditBox(f_96547_, leftX + labelW, y, fieldW, rowH,
                    Component.m_237115_(slotTrans[i]));
            itemField.m_94199_(99999);
            itemField.m_94144_(cfg.item);
            itemField.m_94151_(text -> cfg.item = text);
            addDynamicWidget(itemField);

            // The item picker lists every item in ForgeRegistries.ITEMS, sorted by displayed text,
            // and puts the chosen id into itemField.
            addDynamicWidget(Button.m_253074_(Component.m_237113_("📋"), btn -> {
                List<SelectionListScreen.SelectionEntry> entries = new ArrayList<>();
                for (Map.Entry<ResourceKey<Item>, Item> entry : ForgeRegistries.ITEMS.getEntries()) {
                    String id = entry.getKey().m_135782_().toString();
                    // The translation key is the id with ':' replaced by '.'; for example,
                    // minecraft:stone becomes item.minecraft.stone. An untranslated key falls back
                    // to the id.
                    Component display = Component.m_237115_("item." + id.replace(':', '.'));
                    if (display.getString().equals("item." + id.replace(':', '.'))) {
                        display = Component.m_237113_(id);
                    }
                    entries.add(new SelectionListScreen.SelectionEntry(id, display));
                }
                entries.sort(Comparator.comparing(e -> e.display.getString()));
                f_96541_.m_91152_(new SelectionListScreen(
                        Component.m_237115_("visual_mobs_edit.gui.list.items"),
                        entries, itemField.m_94155_(),
                        selected -> itemField.m_94144_(selected),
                        this
                ));
            }).m_252794_(leftX + labelW + fieldW + 4, y).m_253046_(btnW, rowH).m_253136_());

            // The enchantment count in the label is read at build time. The sub-screen edits
            // cfg.enchantments directly.
            addDynamicWidget(Button.m_253074_(Component.m_237110_(
                            "visual_mobs_edit.gui.equipment.edit_enchantments", cfg.enchantments.size()),
                    b -> { if (f_96541_ != null) f_96541_.m_91152_(new EnchantmentsScreen(this, cfg.enchantments)); })
                    .m_252794_(leftX + labelW + fieldW + btnW + 8, y).m_253046_(encBtnW, rowH).m_253136_());

            y += rowH + 2;

            addDynamicWidget(new StringWidget(leftX, y, labelW, rowH,
                    Component.m_237115_("visual_mobs_edit.gui.equipment.nbt"), f_96547_));
            EditBox nbtField = new EditBox(f_96547_, leftX + labelW, y, fieldW, rowH,
                    Component.m_237115_("visual_mobs_edit.gui.equipment.nbt"));
            nbtField.m_94199_(99999);
            nbtField.m_94144_(cfg.nbt);
            nbtField.m_94151_(text -> cfg.nbt = text);
            addDynamicWidget(nbtField);

            // The drop-chance column starts after the field, picker and enchantment button plus
            // their gaps: leftX + 80 + 120 + 20 + 80 + 16 = leftX + 316.
            int dropLabelX = leftX + labelW + fieldW + btnW + encBtnW + 16;
            addDynamicWidget(new StringWidget(dropLabelX, y, labelW, rowH,
                    Component.m_237115_("visual_mobs_edit.gui.equipment.drop_chance"), f_96547_));
            EditBox dropField = new EditBox(f_96547_, dropLabelX + labelW, y, 50, rowH,
                    Component.m_237115_("visual_mobs_edit.gui.equipment.drop_chance"));
            dropField.m_94199_(99999);
            dropField.m_94144_(String.valueOf(cfg.dropChance));
            dropField.m_94151_(text -> {
                // Drop chance is not clamped. Any float that parses is stored as typed.
                try { cfg.dropChance = Float.parseFloat(text); } catch (NumberFormatException ignored) {}
            });
            addDynamicWidget(dropField);

            y += rowH + 4;
        }

        y += 5;
        addDynamicWidget(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.equipment.random"),
                b -> { if (f_96541_ != null) f_96541_.m_91152_(new EquipmentScreen(this, editingTemplate)); })
                .m_252794_(leftX, y).m_253046_(200, 20).m_253136_());
    }

    /**
     * Indexes follow slotTrans order. Indexes 0-3 are armorSlots entries, created on first use and
     * stored back, so later builds return the same object. Indexes 4 and 5 return mainHand and
     * offHand as they are. Any other index gets a fresh config that nothing keeps.
     */
    private MobTemplate.EquipmentConfig getEquipmentSlot(int index) {
        return switch (index) {
            case 0 -> { if (editingTemplate.armorSlots[0] != null) yield editingTemplate.armorSlots[0];
                else { editingTemplate.armorSlots[0] = new MobTemplate.EquipmentConfig(); yield editingTemplate.armorSlots[0]; } }
            case 1 -> { if (editingTemplate.armorSlots[1] != null) yield editingTemplate.armorSlots[1];
                else { editingTemplate.armorSlots[1] = new MobTemplate.EquipmentConfig(); yield editingTemplate.armorSlots[1]; } }
            case 2 -> { if (editingTemplate.armorSlots[2] != null) yield editingTemplate.armorSlots[2];
                else { editingTemplate.armorSlots[2] = new MobTemplate.EquipmentConfig(); yield editingTemplate.armorSlots[2]; } }
            case 3 -> { if (editingTemplate.armorSlots[3] != null) yield editingTemplate.armorSlots[3];
                else { editingTemplate.armorSlots[3] = new MobTemplate.EquipmentConfig(); yield editingTemplate.armorSlots[3]; } }
            case 4 -> editingTemplate.mainHand;
            case 5 -> editingTemplate.offHand;
            default -> new MobTemplate.EquipmentConfig();
        };
    }

    /**
     * Two buttons open PotionEffectsScreen on the same template. They differ only in the boolean
     * passed: false under the fixed label, true under the random one.
     */
    private void buildPotionsTab(int leftX, int startY) {
        int rowH = 25;
        int y = startY;
        addDynamicWidget(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.potions.fixed"),
                b -> { if (f_96541_ != null) f_96541_.m_91152_(new PotionEffectsScreen(this, editingTemplate, false)); })
                .m_252794_(leftX, y).m_253046_(200, 20).m_253136_());
        y += rowH;
        addDynamicWidget(Button.m_253074_(Component.m_237115_("visual_mobs_edit.gui.potions.random"),
                b -> { if (f_96541_ != null) f_96541_.m_91152_(new PotionEffectsScreen(this, editingTemplate, true)); })
                .m_252794_(leftX, y).m_253046_(200, 20).m_253136_());
    }

    /**
     * Left-button drags inside the preview square, with inclusive bounds, go to preview.handleDrag
     * and are consumed. With previewX at 310, that covers x 310-410 and y 55-155. All other drags
     * reach the superclass.
     */
    @Override
    public boolean m_7979_(double mx, double my, int button, double dragX, double dragY) {
        if (mx >= previewX && mx <= previewX + previewSize && my >= previewY && my <= previewY + previewSize && button == 0) {
            preview.handleDrag(dragX, dragY);
            return true;
        }
        return super.m_7979_(mx, my, button, dragX, dragY);
    }

    /**
     * Calls m_280273_, then the superclass drawing, then the preview last, so the preview is drawn
     * over the widgets. m_7856_ has already created the preview by this point.
     */
    @Override
    public void m_88315_(@NotNull GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        preview.render(g, previewX, previewY, previewSize, previewSize, mx, my);
    }
}
