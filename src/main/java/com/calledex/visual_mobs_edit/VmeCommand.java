/*
 * Defines /vme with gui, reload and apply subcommands, all behind the permission level from
 * VmeConfig. gui sends the template list built by TemplateManager to the calling player as an
 * S2CUpdateListPacket. reload re-reads templates through loadAll, and apply calls
 * applyAllTemplates; each then sends a translated feedback line. A return of 1 is the Brigadier
 * success count and 0 a failure.
 */
package com.calledex.visual_mobs_edit;

import com.mojang.brigadier.CommandDispatcher;
import com.calledex.visual_mobs_edit.network.NetworkHandler;
import com.calledex.visual_mobs_edit.network.S2CUpdateListPacket;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public class VmeCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("vme")
                .requires((source) -> source.m_6761_(VmeConfig.PERMISSION_LEVEL.get()))
                .then(Commands.m_82127_("gui")
                    .executes(c -> openGui(c.getSource())))
                .then(Commands.m_82127_("reload")
                    .executes(c -> reloadTemplates(c.getSource())))
                .then(Commands.m_82127_("apply")
                    .executes(c -> applyAll(c.getSource())))
        );
    }

    private static int openGui(CommandSourceStack source){
        // Any source whose entity is not a ServerPlayer gets the error line and result 0 instead
        // of a packet.
        if (source.m_81373_() instanceof ServerPlayer player) {
            NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new S2CUpdateListPacket(TemplateManager.buildListData()));
            return 1;
        }
        source.m_81352_(Component.m_237115_("visual_mobs_edit.cmd.permission"));
        return 0;
    }

    private static int reloadTemplates(CommandSourceStack source){
        TemplateManager.loadAll();
        source.m_288197_(()-> Component.m_237115_("visual_mobs_edit.cmd.reloaded"), true);
        return 1;
    }

    private static int applyAll(CommandSourceStack source) {
        TemplateManager.applyAllTemplates();
        source.m_288197_(()-> Component.m_237115_("visual_mobs_edit.cmd.applied"), true);
        return 1;
    }
}
