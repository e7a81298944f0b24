/*
 * Bootstraps the mod. The constructor registers the server config, adds common setup to the mod
 * event bus, and puts a CommonEventHandler instance and the command registrar on the Forge game
 * bus. Common setup registers the network channel before loading templates.
 */
package com.calledex.visual_mobs_edit;

import com.mojang.logging.LogUtils;
import com.calledex.visual_mobs_edit.event.CommonEventHandler;
import com.calledex.visual_mobs_edit.network.NetworkHandler;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("visual_mobs_edit")
public class VisualMobsEdit {

    public static final String MODID = "visual_mobs_edit";
    public VisualMobsEdit() {
        LogUtils.getLogger().debug("VisualMobsEdit mod is loading...");
        VmeConfig.register();
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::commonSetup);
        // An instance is registered rather than the class, which is why its handler methods are
        // not static.
        MinecraftForge.EVENT_BUS.register(new CommonEventHandler());
        MinecraftForge.EVENT_BUS.addListener(this::registerCommands);
    }
    private void commonSetup(FMLCommonSetupEvent event) {
        NetworkHandler.register();
        TemplateManager.loadAll();
    }
    private void registerCommands(RegisterCommandsEvent event) {
        VmeCommand.register(event.getDispatcher());
    }
}
