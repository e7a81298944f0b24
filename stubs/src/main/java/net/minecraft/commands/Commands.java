// Stand-in for Minecraft's Commands: the dispatcher, plus vanilla "summon <id> <x> <y> <z> [nbt]".
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { // literal
        return LiteralArgumentBuilder.literal(name);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() { // getDispatcher
        return dispatcher;
    }

    /** Runs a command; errors go to the source, never out of here. */
    public int m_230957_(CommandSourceStack source, String command) { // performPrefixedCommand
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            // Summon is parsed here by hand, with no permission check, while the game's summon is
            // a dispatcher command that needs permission level 2.
            if (line.startsWith("summon ")) return summon(source, line.substring(7).trim());
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }

    private int summon(CommandSourceStack source, String args) throws CommandSyntaxException {
        String[] parts = args.split("\\s+", 5);
        ResourceLocation id = ResourceLocation.m_135820_(parts[0]);
        if (id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id)) throw new CommandSyntaxException("Can't find element '" + parts[0] + "'");
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        Vec3 pos = source.m_81371_();
        // Unlike the game, ~ and ^ coordinates fail here, and one or two coordinates fall back to
        // the source position instead of failing.
        if (parts.length >= 4) pos = new Vec3(coordinate(parts[1], true), coordinate(parts[2], false), coordinate(parts[3], true));
        Entity entity = type.m_20615_(source.m_81372_());
        if (entity == null) throw new CommandSyntaxException("Unable to summon entity");
        if (parts.length == 5) entity.m_20258_(TagParser.m_129359_(parts[4]));
        entity.m_20219_(pos);
        if (entity instanceof Mob mob) MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob, source.m_81372_(), MobSpawnType.COMMAND));
        if (!source.m_81372_().m_7967_(entity)) throw new CommandSyntaxException("Unable to summon entity");
        source.m_288197_(() -> Component.m_237113_("Summoned new " + Component.m_237115_(type.m_20675_()).getString()), true);
        return 1;
    }

    /** Whole block numbers stand for the block's centre horizontally, as vanilla reads them. */
    private static double coordinate(String text, boolean centre) throws CommandSyntaxException {
        try {
            return text.contains(".") || !centre ? Double.parseDouble(text) : Integer.parseInt(text) + 0.5;
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a coordinate: " + text);
        }
    }
}
