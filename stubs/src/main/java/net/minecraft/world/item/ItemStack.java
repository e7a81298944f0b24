// Stand-in for Minecraft's ItemStack: an item with a count and a tag (damage, enchantments).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A stack here has no count, unlike Minecraft's.
 */
public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Item.VANILLA.get(new ResourceLocation("air"))); // EMPTY

    private final Item item;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item m_41720_() { // getItem
        return item;
    }

    public boolean m_41619_() { // isEmpty
        // Minecraft also treats a stack with a count of zero or less as empty, but stacks here
        // have no count.
        return item == f_41583_.item;
    }

    public CompoundTag m_41783_() { // getTag
        return tag;
    }

    public CompoundTag m_41784_() { // getOrCreateTag
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public int m_41776_() { // getMaxDamage
        return item.getMaxDamage();
    }

    public int m_41773_() { // getDamageValue
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) { // setDamageValue
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** Adds {id, lvl} to the Enchantments list of the tag. */
    @SuppressWarnings("unchecked")
    public void m_41663_(Enchantment enchantment, int level) { // enchant
        CompoundTag tag = m_41784_();
        if (!(tag.m_128423_("Enchantments") instanceof List<?>)) tag.m_128365_("Enchantments", new ArrayList<>());
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(enchantment)));
        entry.m_128365_("lvl", (short) level);
        ((List<Object>) tag.m_128423_("Enchantments")).add(entry);
    }

    @Override
    public String toString() {
        // Minecraft's toString gives the count and the item instead, without the tag.
        return ForgeRegistries.ITEMS.getKey(item) + (tag != null ? tag.toString() : "");
    }
}
