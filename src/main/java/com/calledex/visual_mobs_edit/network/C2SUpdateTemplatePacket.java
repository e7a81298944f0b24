/*
 * Client-to-server edit of one stored template. It carries a mob id, the edited template and that
 * template's index in the mob's list, and on the server it passes all three to
 * TemplateManager.updateTemplate.
 */
package com.calledex.visual_mobs_edit.network;

import com.calledex.visual_mobs_edit.VmeConfig;
import com.calledex.visual_mobs_edit.template.MobTemplate;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SUpdateTemplatePacket {
    private final ResourceLocation mobId;
    private final MobTemplate template;
    private final int templateIndex;

    public C2SUpdateTemplatePacket(ResourceLocation mobId, MobTemplate template, int templateIndex) {
        this.mobId = mobId;
        this.template = template;
        this.templateIndex = templateIndex;
    }

    /**
     * Fields are read in the same order encode writes them: id, then template, then index.
     * Changing the order on one side means changing it on the other.
     */
    public C2SUpdateTemplatePacket(FriendlyByteBuf buf) {
        this.mobId = buf.m_130281_();
        this.template = MobTemplate.readFromBuf(buf);
        this.templateIndex = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(mobId);
        template.writeToBuf(buf);
        buf.m_130130_(templateIndex);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Only a sender with the permission level /vme needs may change the templates.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A missing sender or a player below the configured level is ignored silently, and the
            // client gets no reply or error.
            if (player != null && player.m_20310_(VmeConfig.PERMISSION_LEVEL.get())) TemplateManager.updateTemplate(mobId, templateIndex, template);
        });
        ctx.get().setPacketHandled(true);
    }
}
