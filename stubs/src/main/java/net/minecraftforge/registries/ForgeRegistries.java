// Stand-in for Forge's ForgeRegistries, holding the stand-in's small vanilla sets.
package net.minecraftforge.registries;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry.Impl<>("entity_type", EntityType.VANILLA, "minecraft:pig");
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry.Impl<>("item", Item.VANILLA, "minecraft:air");
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry.Impl<>("block", Blocks.VANILLA, "minecraft:air");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new IForgeRegistry.Impl<>("mob_effect", MobEffect.VANILLA, null);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new IForgeRegistry.Impl<>("enchantment", Enchantment.VANILLA, null);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new IForgeRegistry.Impl<>("attribute", Attributes.VANILLA, null);
}
