/*
 * Shows a checkbox for each of fourteen spawn types and keeps template.disabledSpawnTypes in step
 * with them, storing each type by its enum name. The constructor snapshots that set. Every
 * checkbox press then adds or removes its type's name at once. Save only returns to the parent
 * screen, while cancel restores the snapshot first.
 */
package com.calledex.visual_mobs_edit.gui;

import com.calledex.visual_mobs_edit.template.MobTemplate;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.MobSpawnType;

import org.jetbrains.annotations.NotNull;

/**
 * Sub-screen for toggling which {@link MobSpawnType} values are disabled for
 * the currently selected mob.
 *
 * <p>Changes are applied <em>immediately</em> to {@link MobTemplate#disabledSpawnTypes}
 * as the user toggles each checkbox.
 */
public class DisableSpawnTypeScreen extends Screen {

    /**
     * Both buttons return to this screen.
     */
    private final Screen parent;
    private final MobTemplate template;

    /*------------------------------------------------------------------
     * Ordered list of MobSpawnType values that are meaningful to expose.
     *----------------------------------------------------------------*/
    private static final List<MobSpawnType> DISABLEABLE_TYPES = List.of(
            MobSpawnType.NATURAL,
            MobSpawnType.CHUNK_GENERATION,
            MobSpawnType.SPAWNER,
            MobSpawnType.STRUCTURE,
            MobSpawnType.BREEDING,
            MobSpawnType.MOB_SUMMONED,
            MobSpawnType.JOCKEY,
            MobSpawnType.EVENT,
            MobSpawnType.CONVERSION,
            MobSpawnType.REINFORCEMENT,
            MobSpawnType.TRIGGERED,
            MobSpawnType.BUCKET,
            MobSpawnType.DISPENSER,
            MobSpawnType.PATROL
    );

    /**
     * Keyed by spawn type; as a LinkedHashMap it keeps the order of DISABLEABLE_TYPES.
     */
    private final Map<MobSpawnType, Checkbox> checkboxes = new LinkedHashMap<>();

    /** Snapshot of original disabled set (for "cancel" rollback). */
    private final Set<String> originalDisabled;

    public DisableSpawnTypeScreen(Screen parent, MobTemplate template) {
        super(Component.m_237115_("visual_mobs_edit.gui.spawn.disable_spawn_types"));
        this.parent = parent;
        this.template = template;
        // The copy is taken before any checkbox can be pressed, so cancel restores the set as it
        // was when this screen opened, even if m_7856_ runs again.
        this.originalDisabled = new HashSet<>(template.disabledSpawnTypes);
    }

    @Override
    protected void m_7856_() {
        // Rows of a 200-wide column centred at cx, 22 apart from y = 25: with 14 types the last
        // checkbox sits at 25 + 13 * 22 = 311 and the buttons at 25 + 14 * 22 + 5 = 338.
        int cx = this.f_96543_ / 2;
        int y = 25;
        int itemH = 22;
        int cbW = 200;

        for (MobSpawnType type : DISABLEABLE_TYPES) {
            // For example, MOB_SUMMONED gives "visual_mobs_edit.gui.spawn_type.mob_summoned";
            // Locale.ROOT keeps the lower-casing the same on every system locale.
            final String key = "visual_mobs_edit.gui.spawn_type." + type.name().toLowerCase(Locale.ROOT);
            Checkbox cb = new Checkbox(cx - cbW / 2, y, cbW, 20,
                    Component.m_237115_(key),
                    template.disabledSpawnTypes.contains(type.name())) {
                @Override
                public void m_5691_() {
                    super.m_5691_();
                    // The state is read after super.m_5691_(), so it decides between add and
                    // remove. Because the field is a set, adding a name already present changes
                    // nothing.
                    if (this.m_93840_()) {
                        DisableSpawnTypeScreen.this.template.disabledSpawnTypes.add(type.name());
                    } else {
                        DisableSpawnTypeScreen.this.template.disabledSpawnTypes.remove(type.name());
                    }
                }
            };
            checkboxes.put(type, cb);
            this.m_142416_(cb);
            y += itemH;
        }

        y += 5;
        // 保存 & 取消
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("visual_mobs_edit.gui.button.save"),
                b -> {
                    // Nothing is written here because every toggle has already changed the
                    // template.
                    if (f_96541_ != null) {
                        f_96541_.m_91152_(parent);
                    }
                })
                .m_252794_(cx - 55, y)
                .m_253046_(50, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("visual_mobs_edit.gui.button.cancel"),
                b -> {
                    // 回滚到原始状态
                    template.disabledSpawnTypes.clear();
                    // Clearing and refilling in place keeps the same set object held by the
                    // template.
                    template.disabledSpawnTypes.addAll(originalDisabled);
                    if (f_96541_ != null) {
                        f_96541_.m_91152_(parent);
                    }
                })
                .m_252794_(cx + 5, y)
                .m_253046_(50, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // The background is drawn before super.m_88315_ so the widgets appear on top of it.
        this.m_280273_(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }
}
