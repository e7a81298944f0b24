/*
 * Subscribes to the client-only event bus but declares no handlers, so it reacts to nothing.
 */
package com.calledex.visual_mobs_edit.event;

import com.calledex.visual_mobs_edit.VisualMobsEdit;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = VisualMobsEdit.MODID, value = Dist.CLIENT)
public class ClientEventHandler {
}
