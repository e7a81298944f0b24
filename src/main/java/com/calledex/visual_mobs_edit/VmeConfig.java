/*
 * Declares a server-type Forge config with one integer, permission_level, default 2 and limited to
 * 0–4, which VmeCommand checks.
 */
package com.calledex.visual_mobs_edit;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class VmeConfig {

    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.IntValue PERMISSION_LEVEL;

    static {
        // The comment is set before defineInRange so the builder attaches it to that entry.
        BUILDER.comment("Required permission level for /vme");
        PERMISSION_LEVEL = BUILDER.defineInRange("permission_level", 2, 0, 4);
    }

    public static void register(){
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, BUILDER.build());
    }
}
