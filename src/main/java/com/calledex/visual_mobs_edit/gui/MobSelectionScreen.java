/*
 * Lets the user browse TemplateListData entries, narrow them by mod, type and name text, select
 * one row, and on Edit send a C2SRequestDetailPacket for it. Filter choices are kept in static
 * fields, so a new instance starts with the previous mod, type and search. ModSelectScreen and
 * TypeSelectScreen report choices back through setCurrentMod and setCurrentType. Each filter
 * change clears the selection and recomputes filteredEntries in applyFilters, which rebuilds
 * MobList from it. The screen holds the selection as selectedEntry; a row click sets it, and rows
 * compare against it by reference when drawn.
 */
package com.calledex.visual_mobs_edit.gui;

import com.calledex.visual_mobs_edit.network.C2SRequestDetailPacket;
import com.calledex.visual_mobs_edit.network.NetworkHandler;
import com.calledex.visual_mobs_edit.template.TemplateListData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public class MobSelectionScreen extends Screen {
    private final TemplateListData listData;
    private List<TemplateListData.MobEntry> filteredEntries;
    private MobList mobList;
    private EditBox searchBox;

    /**
     * Static, so these values are shared by all instances and carry filter choices across
     * reopenings of the screen.
     */
    private static String lastMod = "all";
    private static String lastType = "all";
    private static String lastSearch = "";

    /**
     * Copied from the statics when the instance is created; the setters update both copies.
     */
    private String currentMod = lastMod;
    private String currentType = lastType;

    /**
     * Holds the MobEntry object of the clicked row; any filter or search change sets it back to
     * null.
     */
    private TemplateListData.MobEntry selectedEntry; // 当前选中的条目

    public MobSelectionScreen(TemplateListData data) {
        super(Component.m_237115_("visual_mobs_edit.gui.selection_title"));
        this.listData = data;
        // Holds all entries until the applyFilters call at the end of m_7856_ replaces them.
        this.filteredEntries = new ArrayList<>(data.entries());
    }

    public static void open(TemplateListData data) {
        Minecraft.m_91087_().m_91152_(new MobSelectionScreen(data));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Mod筛选按钮
        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("visual_mobs_edit.gui.filter.mod"),
                        button -> {
                            // Mod choices come from all entries, not the filtered ones. A Set has
                            // no fixed order, so the order after "all" may vary; "all" is the
                            // value applyFilters treats as matching every mod.
                            Set<String> mods = listData.entries().stream()
                                    .map(TemplateListData.MobEntry::mod)
                                    .collect(Collectors.toSet());
                            List<String> modValues = new ArrayList<>();
                            modValues.add("all");
                            modValues.addAll(mods);
                            Minecraft.m_91087_().m_91152_(new ModSelectScreen(this, modValues));
                        })
                .m_252794_(10, 5)
                .m_253046_(80, 20)
                .m_253136_());

        // 类型筛选按钮
        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("visual_mobs_edit.gui.filter.type"),
                        button -> {
                            // A fixed set of choices; applyFilters compares the type without
                            // regard to case.
                            List<String> typeValues = List.of("all", "hostile", "friendly", "neutral");
                            Minecraft.m_91087_().m_91152_(new TypeSelectScreen(this, typeValues));
                        })
                .m_252794_(95, 5)
                .m_253046_(80, 20)
                .m_253136_());

        // 搜索框
        searchBox = new EditBox(this.f_96547_, 10, 30, 150, 20,
                Component.m_237115_("visual_mobs_edit.gui.search"));
        // The text is restored before the responder is attached, so it neither clears the
        // selection nor filters early. The applyFilters call at the end of m_7856_ does the single
        // initial filter.
        searchBox.m_94144_(lastSearch);
        // Runs on each text change. It stores the search statically, refilters, and drops the
        // selection.
        searchBox.m_94151_(search -> {
            lastSearch = search;
            applyFilters(search);
            selectedEntry = null; // 搜索时清除选择
        });
        this.m_142416_(searchBox);

        // 实体列表
        mobList = new MobList(this.f_96541_,
                10,
                55,
                f_96543_ / 2 + 60,   // 列表占屏幕左侧
                f_96544_ - 120,      // 高度留出底部空间
                25);
        this.m_7787_(mobList);

        // 编辑按钮
        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("visual_mobs_edit.gui.button.edit"),
                        this::onEdit)
                .m_252794_(10, f_96544_ - 30)
                .m_253046_(60, 20)
                .m_253136_());

        // The single initial fill. Earlier applyFilters calls skip the refresh because mobList was
        // still null.
        applyFilters(searchBox.m_94155_());
    }

    /**
     * Called by ModSelectScreen after m_7856_ has run, so searchBox is already set here.
     */
    public void setCurrentMod(String mod) {
        this.currentMod = mod;
        lastMod = mod;
        this.selectedEntry = null;
        applyFilters(searchBox.m_94155_());
    }

    public void setCurrentType(String type) {
        this.currentType = type;
        lastType = type;
        this.selectedEntry = null;
        applyFilters(searchBox.m_94155_());
    }

    private void applyFilters(String search) {
        // A blank search keeps every name. For example, " Zom" becomes "zom" and matches "Zombie
        // Villager". The mod must match exactly with case, while the type ignores case.
        String lowerSearch = search.toLowerCase().trim();
        this.filteredEntries = listData.entries().stream()
                .filter(e -> currentMod.equals("all") || e.mod().equals(currentMod))
                .filter(e -> currentType.equals("all") || e.type().equalsIgnoreCase(currentType))
                .filter(e -> lowerSearch.isEmpty() || e.name().toLowerCase().contains(lowerSearch))
                .collect(Collectors.toList());
        // Guards calls made before m_7856_ has built the list.
        if (mobList != null) mobList.refreshList();
    }

    /**
     * Does nothing without a selection; otherwise it sends only the selected entry's id to the
     * server.
     */
    private void onEdit(Button button) {
        if (selectedEntry != null) {
            NetworkHandler.INSTANCE.sendToServer(new C2SRequestDetailPacket(selectedEntry.id()));
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.m_280273_(guiGraphics);
        this.mobList.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.searchBox.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // 左下角显示当前选中的实体信息
        if (selectedEntry != null) {
            // Uses the same 0xFFAA00 colour as the selected row's text, 15 px above the Edit
            // button.
            guiGraphics.m_280430_(this.f_96547_,
                    Component.m_237110_("visual_mobs_edit.gui.selected", selectedEntry.name()),
                    10, f_96544_ - 45, 0xFFAA00);
        }
    }

    // 内部类：实体列表
    class MobList extends ObjectSelectionList<MobList.Entry> {
        public MobList(Minecraft minecraft, int x, int y, int width, int height, int itemHeight) {
            // Converts x, y, width and height into the superclass form of width, height, top and
            // bottom, with bottom = y + height; x goes to m_93507_.
            super(minecraft, width, height, y, y + height, itemHeight);
            this.m_93507_(x);
        }

        void refreshList() {
            this.m_93516_();
            for (TemplateListData.MobEntry e : filteredEntries) {
                this.m_7085_(new Entry(e));
            }
        }

        public class Entry extends ObjectSelectionList.Entry<Entry> {
            private final TemplateListData.MobEntry mob;

            Entry(TemplateListData.MobEntry entry) {
                mob = entry;
            }

            @NotNull
            @Override
            public Component m_142172_() {
                return Component.m_237113_(mob.name());
            }

            @Override
            public void m_6311_(@NotNull GuiGraphics guiGraphics,
                               int index, int top, int left, int width, int height,
                               int mouseX, int mouseY, boolean hovered, float partialTick) {
                // 判断是否被选中，选中则高亮显示
                int color = (selectedEntry == mob) ? 0xFFAA00 : 0xFFFFFF;
                // Compared by reference: the row and selectedEntry hold the same MobEntry object.
                if (selectedEntry == mob) {
                    guiGraphics.m_280509_(left, top, left + width, top + height, 0x40FFFFFF); // 半透明白色高亮背景
                }

                // A modified entry named "Zombie" with templateCount 3 shows "* Zombie (#3)"; a
                // count of 1 adds no suffix.
                String display = (mob.modified() ? "* " : "") + mob.name() +
                        (mob.templateCount() > 1 ? " (#" + mob.templateCount() + ")" : "");
                guiGraphics.m_280488_(MobSelectionScreen.this.f_96547_, display, left + 5, top + 5, color);
            }

            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // 单击选中该实体（不打开编辑页）
                selectedEntry = mob;
                // Any mouse button only selects the row and reports the click as handled; editing
                // needs the Edit button.
                return true;
            }
        }
    }
}
