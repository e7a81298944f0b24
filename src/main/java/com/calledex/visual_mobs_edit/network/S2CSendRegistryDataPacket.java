/*
 * Server-to-client reply carrying one registry type and its id list. On arrival the client stores
 * the list in RegistryDataCache under that type.
 */
package com.calledex.visual_mobs_edit.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class S2CSendRegistryDataPacket {
    private final String type;
    private final List<ResourceLocation> ids;

    public S2CSendRegistryDataPacket(String type, List<ResourceLocation> ids) {
        this.type = type;
        this.ids = ids;
    }

    /**
     * Mirrors encode: the type string with a 64-character cap, then the count, then that many ids.
     * A count of zero gives an empty list.
     */
    public S2CSendRegistryDataPacket(FriendlyByteBuf buf) {
        this.type = buf.m_130136_(64);
        int size = buf.m_130242_();
        this.ids = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.ids.add(buf.m_130281_());
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(type, 64);
        buf.m_130130_(ids.size());
        for (ResourceLocation id : ids) {
            buf.m_130085_(id);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The cache write is queued on the main thread and replaces any earlier list for this
            // type.
            RegistryDataCache.put(type, ids);
        });
        ctx.get().setPacketHandled(true);
    }
}
