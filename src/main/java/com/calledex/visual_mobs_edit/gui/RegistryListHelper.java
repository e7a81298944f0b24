package com.calledex.visual_mobs_edit.gui;

import com.calledex.visual_mobs_edit.network.C2SRequestRegistryDataPacket;
import com.calledex.visual_mobs_edit.network.NetworkHandler;
import com.calledex.visual_mobs_edit.network.RegistryDataCache;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

public class RegistryListHelper {

    /**
     * When the client hosts its own server (m_91091_) and it exists, ids are read from that
     * server. Otherwise they come from RegistryDataCache, and an absent entry gives an empty list.
     */
    public static List<ResourceLocation> getRegistryIds(String type) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91091_()) {
            MinecraftServer server = mc.m_91092_();
            if (server != null) return getRegistryIdsFromServer(server, type);
        }
        List<ResourceLocation> cached = RegistryDataCache.get(type);
        return cached != null ? cached : Collections.emptyList();
    }

    /**
     * If the multiplayer cache is empty for the given type, sends a request to the server.
     */
    public static void requestIfNeeded(String type) {
        // Nothing is requested when the client hosts its own server. A request goes out only
        // while the cached list for this type is empty.
        if (Minecraft.m_91087_().m_91091_()) return;
        if (!RegistryDataCache.get(type).isEmpty()) return;
        NetworkHandler.INSTANCE.sendToServer(new C2SRequestRegistryDataPacket(type));
    }

    private static List<ResourceLocation> getRegistryIdsFromServer(MinecraftServer server, String type) {
        return C2SRequestRegistryDataPacket.getRegistryIdsFromServer(server, type);
    }
}
