/*
 * Client-to-server request for one mob's templates. It carries only a mob id. On the server it
 * looks up that mob's templates in TemplateManager and sends them back in an
 * S2CTemplateListDetailPacket, to the requesting player only.
 */
package com.calledex.visual_mobs_edit.network;

import com.calledex.visual_mobs_edit.template.MobTemplate;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class C2SRequestDetailPacket {
    private final ResourceLocation mobId;

    public C2SRequestDetailPacket(ResourceLocation mobId) {
        this.mobId = mobId;
    }

    public C2SRequestDetailPacket(FriendlyByteBuf buf) {
        this.mobId = buf.m_130281_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(mobId);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The lookup and reply are queued on the main thread instead of running on the network
        // thread, and setPacketHandled below runs at once, before that work.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sending player the request is dropped and nothing is sent back.
            if (player != null) {
                List<MobTemplate> templates = TemplateManager.getTemplates(mobId);
                NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new S2CTemplateListDetailPacket(mobId, templates));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
