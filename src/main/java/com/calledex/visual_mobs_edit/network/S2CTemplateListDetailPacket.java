/*
 * Server-to-client answer to C2SRequestDetailPacket. It carries a mob id and that mob's full
 * template list, and on arrival it opens MobEditScreen for that mob with those templates.
 */
package com.calledex.visual_mobs_edit.network;

import com.calledex.visual_mobs_edit.gui.MobEditScreen;
import com.calledex.visual_mobs_edit.template.MobTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class S2CTemplateListDetailPacket {
    private final ResourceLocation mobId;
    private final List<MobTemplate> templates;

    public S2CTemplateListDetailPacket(ResourceLocation mobId, List<MobTemplate> templates) {
        this.mobId = mobId;
        this.templates = templates;
    }

    /**
     * Decodes in encode's order: the id, the count, then that many templates, each read by
     * MobTemplate.readFromBuf. readFromBuf and writeToBuf must consume and produce the same bytes,
     * or every later template is misread.
     */
    public S2CTemplateListDetailPacket(FriendlyByteBuf buf) {
        this.mobId = buf.m_130281_();
        int size = buf.m_130242_();
        this.templates = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            templates.add(MobTemplate.readFromBuf(buf));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(mobId);
        buf.m_130130_(templates.size());
        for (MobTemplate t : templates) {
            t.writeToBuf(buf);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Always opens the editor at template index 0, whichever template the client edited
            // last.
            MobEditScreen.open(mobId, templates, 0);
        });
        ctx.get().setPacketHandled(true);
    }
}
