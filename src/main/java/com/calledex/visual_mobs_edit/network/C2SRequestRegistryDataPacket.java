/*
 * Client-to-server request for every id in one named registry, answered to the sender alone with
 * an S2CSendRegistryDataPacket. The type string is capped at 64 characters on both write and read.
 * On the server it selects the biome, structure or dimension registry from the server's frozen
 * registry access, and getRegistryIdsFromServer collects that registry's keys into the reply list.
 */
package com.calledex.visual_mobs_edit.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class C2SRequestRegistryDataPacket {
    private final String type;

    public C2SRequestRegistryDataPacket(String type) {
        this.type = type;
    }
    public C2SRequestRegistryDataPacket(FriendlyByteBuf buf) {
        // Reads with the same 64 limit that encode uses, so the two sides agree on the cap.
        this.type = buf.m_130136_(64);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(type, 64);
    }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                List<ResourceLocation> ids = getRegistryIdsFromServer(player.m_20194_(), type);
                NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new S2CSendRegistryDataPacket(type, ids));
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Any type other than the three switch labels matches no case and yields an empty list, which
     * is still sent back. Example: "biome" returns every biome key, while "item" returns an empty
     * list.
     */
    public static List<ResourceLocation> getRegistryIdsFromServer(MinecraftServer server, String type) {
        List<ResourceLocation> ids = new ArrayList<>();
        RegistryAccess.Frozen registryAccess = server.m_206579_();

        switch (type) {
            // Each key of the selected registry is added to the list as it is visited.
            case "biome" -> registryAccess.m_175515_(Registries.f_256952_).m_6566_().forEach(key -> ids.add(key));
            case "structure" -> registryAccess.m_175515_(Registries.f_256944_).m_6566_().forEach(key -> ids.add(key));
            case "dimension" -> registryAccess.m_175515_(Registries.f_256787_).m_6566_().forEach(key -> ids.add(key));
        }
        return ids;
    }
}
