// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel, Entity entity, boolean silent) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.entity = entity;
        this.silent = silent;
    }

    public boolean m_6761_(int level) { // hasPermission
        return permissionLevel >= level;
    }

    public Entity m_81373_() { // getEntity
        return entity;
    }

    public ServerLevel m_81372_() { // getLevel
        return level;
    }

    public Vec3 m_81371_() { // getPosition
        return position;
    }

    public void m_81352_(Component message) { // sendFailure
        if (!silent) source.m_213846_(message);
    }

    /**
     * Ignores allowLogging, so operators are never told, and skips the source's acceptsSuccess
     * check the game makes; only the silent flag stops output.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { // sendSuccess
        if (!silent) source.m_213846_(message.get());
    }

    public CommandSourceStack m_81324_() { // withSuppressedOutput
        return new CommandSourceStack(source, position, level, permissionLevel, entity, true);
    }
}
