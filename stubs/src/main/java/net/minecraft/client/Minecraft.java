// Stand-in for Minecraft's client: the open screen, the client level and the link to the integrated server.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;
    private static Minecraft instance;

    public final Font f_91062_ = new Font(); // font
    public ClientLevel f_91073_; // level
    public Screen f_91080_; // screen
    /** The server-side player of this client's connection. */
    public ServerPlayer player;
    /** The server this client runs; null stands for a client connected to another machine's server. */
    public IntegratedServer singleplayerServer;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public Minecraft(IntegratedServer server, ServerPlayer player, ClientLevel level) {
        this.singleplayerServer = server;
        this.player = player;
        this.f_91073_ = level;
        instance = this;
    }

    public static Minecraft m_91087_() { // getInstance
        return instance;
    }

    /** The old screen is told it was removed; the new one is set up at the fixed GUI size. */
    public void m_91152_(Screen screen) { // setScreen
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public boolean m_91091_() { // hasSingleplayerServer
        return singleplayerServer != null;
    }

    public IntegratedServer m_91092_() { // getSingleplayerServer
        return singleplayerServer;
    }

    public EntityRenderDispatcher m_91290_() { // getEntityRenderDispatcher
        return entityRenderDispatcher;
    }

    public RenderBuffers m_91269_() { // renderBuffers
        return renderBuffers;
    }
}
