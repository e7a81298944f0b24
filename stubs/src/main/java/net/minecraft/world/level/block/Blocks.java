// Stand-in for Minecraft's Blocks, with the stand-in's small vanilla set.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    /**
     * Minecraft's Blocks has no such map and registers every vanilla block in the game registry;
     * here only these twelve exist, keyed by id in declaration order.
     */
    public static final Map<ResourceLocation, Block> VANILLA = new LinkedHashMap<>();

    public static final Block AIR = register("air", true, false, false, Fluids.EMPTY, 0);
    public static final Block STONE = register("stone", false, true, false, Fluids.EMPTY, 0);
    public static final Block GRASS_BLOCK = register("grass_block", false, true, false, Fluids.EMPTY, 0);
    public static final Block DIRT = register("dirt", false, true, false, Fluids.EMPTY, 0);
    public static final Block GLASS = register("glass", false, false, false, Fluids.EMPTY, 0);
    public static final Block OAK_LEAVES = register("oak_leaves", false, false, true, Fluids.EMPTY, 0);
    public static final Block WATER = register("water", false, false, false, Fluids.WATER, 0);
    public static final Block LAVA = register("lava", false, false, false, Fluids.LAVA, 15);
    public static final Block TORCH = register("torch", false, false, false, Fluids.EMPTY, 14);
    public static final Block GLOWSTONE = register("glowstone", false, true, false, Fluids.EMPTY, 15);
    public static final Block DIAMOND_ORE = register("diamond_ore", false, true, false, Fluids.EMPTY, 0);
    public static final Block SPAWNER = register("spawner", false, false, false, Fluids.EMPTY, 0);

    private static Block register(String id, boolean air, boolean solid, boolean leaves, Fluid fluid, int light) {
        Block block = new Block(air, solid, leaves, fluid, light);
        VANILLA.put(new ResourceLocation(id), block);
        return block;
    }
}
