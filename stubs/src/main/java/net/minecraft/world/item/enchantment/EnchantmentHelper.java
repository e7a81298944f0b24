// Stand-in for Minecraft's EnchantmentHelper.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    public static int m_44843_(Enchantment enchantment, ItemStack stack) { // getItemEnchantmentLevel
        if (stack.m_41783_() == null) return 0;
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        for (Object o : stack.m_41783_().m_128437_("Enchantments")) {
            // The stored level is returned without clamping, while Minecraft clamps it to 0 to
            // 255.
            if (o instanceof CompoundTag entry && String.valueOf(id).equals(entry.m_128461_("id"))) return entry.m_128451_("lvl");
        }
        return 0;
    }
}
