package com.calledex.visual_mobs_edit.network;

import com.calledex.visual_mobs_edit.template.TemplateManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Asks the server for the mob list again. It carries no payload, and the sender gets the same
 * list packet that /vme gui sends.
 */
public class C2SRequestListPacket {

    public C2SRequestListPacket() {
    }

    public C2SRequestListPacket(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new S2CUpdateListPacket(TemplateManager.buildListData()));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
