// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    /** The player joins the level its entity belongs to. */
    public void placeNewPlayer(ServerPlayer player) {
        player.m_9236_().m_7967_(player);
    }
}
