/*
 * Fabric calls onInitializeClient once on the client, and it hands receiver setup to
 * NetworkHandler.registerClientReceivers.
 */
package com.calledex.visual_mobs_edit;

import com.calledex.visual_mobs_edit.network.NetworkHandler;

import net.fabricmc.api.ClientModInitializer;

/**
 * 客户端入口：注册对服务器端同步包的接收器。
 */
public class VisualMobsEditClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        NetworkHandler.registerClientReceivers();
    }
}
