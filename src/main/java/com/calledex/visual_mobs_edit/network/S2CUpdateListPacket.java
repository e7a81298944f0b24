/*
 * Server-to-client packet carrying the summary list of mobs. Each entry holds an id, name, mod,
 * type, modified flag and template count, and on arrival the packet opens MobSelectionScreen with
 * that data.
 */
package com.calledex.visual_mobs_edit.network;

import com.calledex.visual_mobs_edit.gui.MobSelectionScreen;
import com.calledex.visual_mobs_edit.template.TemplateListData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CUpdateListPacket {
    private final TemplateListData data;

    public S2CUpdateListPacket(TemplateListData data) {
        this.data = data;
    }

    public S2CUpdateListPacket(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<TemplateListData.MobEntry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Java evaluates constructor arguments left to right, so the buffer is read in exactly
            // encode's field order: id, name, mod, type, modified, templateCount. Reordering the
            // record's parameters would also reorder these reads.
            entries.add(new TemplateListData.MobEntry(
                    buf.m_130281_(),
                    buf.m_130277_(),
                    buf.m_130277_(),
                    buf.m_130277_(),
                    buf.readBoolean(),
                    buf.m_130242_()
            ));
        }
        this.data = new TemplateListData(entries);
    }

    public void encode(FriendlyByteBuf buf) {
        // The entry count goes first so the decoder knows how many entries follow. An empty list
        // writes only the zero count.
        buf.m_130130_(data.entries().size());
        for (TemplateListData.MobEntry e : data.entries()) {
            buf.m_130085_(e.id());
            buf.m_130070_(e.name());
            buf.m_130070_(e.mod());
            buf.m_130070_(e.type());
            buf.writeBoolean(e.modified());
            buf.m_130130_(e.templateCount());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Opening the screen is queued on the main thread instead of running on the network
            // thread.
            MobSelectionScreen.open(data);
        });
        ctx.get().setPacketHandled(true);
    }
}
