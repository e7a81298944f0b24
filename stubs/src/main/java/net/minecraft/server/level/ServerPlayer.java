// Stand-in for Minecraft's ServerPlayer: a player on the server, whose chat is printed as it comes.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player implements CommandSource {
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final int permissionLevel;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level);
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public void m_213846_(Component message) { // sendSystemMessage
        messages.add(message.getString());
        System.out.println("[Chat] " + message.getString());
    }

    public boolean m_20310_(int level) { // hasPermissions
        // Compares with the level fixed at construction, where Minecraft looks up the player's
        // operator level on the server.
        return permissionLevel >= level;
    }

    @Override
    public CommandSourceStack m_20203_() { // createCommandSourceStack
        return new CommandSourceStack(this, new Vec3(m_20185_(), m_20186_(), m_20189_()), (ServerLevel) m_9236_(), permissionLevel, this, false);
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + name + "]";
    }
}
