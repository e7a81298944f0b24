/*
 * Defines the mod's single SimpleChannel and registers each packet type on it with its encoder,
 * decoder and handler. Packet ids come from a shared counter in registration order, so client and
 * server agree on ids only if both run register with the same sequence of registrations.
 */
package com.calledex.visual_mobs_edit.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1.0";
    /**
     * Client and server each accept the other side only when its reported version equals
     * PROTOCOL_VERSION, so changing that string makes installs with different values refuse each
     * other.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("visual_mobs_edit", "main"),
        () -> PROTOCOL_VERSION,
        version -> PROTOCOL_VERSION.equals(version),
        version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Next packet id, incremented after each registration: S2CUpdateListPacket gets 0,
     * C2SRequestDetailPacket 1, and so on up to S2CSendRegistryDataPacket at 6.
     */
    private static int id = 0;

    /**
     * Inserting, removing or reordering a registration shifts the id of every registration after
     * it.
     */
    public static void register() {
        INSTANCE.registerMessage(id++, S2CUpdateListPacket.class, S2CUpdateListPacket::encode,
                S2CUpdateListPacket::new, S2CUpdateListPacket::handle);
        INSTANCE.registerMessage(id++, C2SRequestDetailPacket.class, C2SRequestDetailPacket::encode,
                C2SRequestDetailPacket::new, C2SRequestDetailPacket::handle);
        INSTANCE.registerMessage(id++, S2CTemplateListDetailPacket.class, S2CTemplateListDetailPacket::encode,
                S2CTemplateListDetailPacket::new, S2CTemplateListDetailPacket::handle);
        INSTANCE.registerMessage(id++, C2SUpdateTemplatePacket.class, C2SUpdateTemplatePacket::encode,
                C2SUpdateTemplatePacket::new, C2SUpdateTemplatePacket::handle);
        // The list request carries no payload
        INSTANCE.registerMessage(id++, C2SRequestListPacket.class, (msg, buf) -> {
        },
                C2SRequestListPacket::new, C2SRequestListPacket::handle);
        INSTANCE.registerMessage(id++, C2SRequestRegistryDataPacket.class, C2SRequestRegistryDataPacket::encode,
                C2SRequestRegistryDataPacket::new,
                C2SRequestRegistryDataPacket::handle);
        INSTANCE.registerMessage(id++, S2CSendRegistryDataPacket.class, S2CSendRegistryDataPacket::encode,
                S2CSendRegistryDataPacket::new, S2CSendRegistryDataPacket::handle);
    }
}
