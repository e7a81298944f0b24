/*
 * Encodes an id, an optional current template and a default template into a packet, decodes them
 * in the same order, and on receipt opens the edit screen with all three on the client's main
 * thread.
 */
package com.calledex.visual_mobs_edit.network;

import com.calledex.visual_mobs_edit.gui.MobEditScreen;
import com.calledex.visual_mobs_edit.template.MobTemplate;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record S2CTemplateDetailPacket(class_2960 mobId, MobTemplate current, MobTemplate defaults) implements class_8710 {
    public static final class_8710.class_9154<S2CTemplateDetailPacket> ID = new class_8710.class_9154(class_2960.method_60655((String)"visual_mobs_edit", (String)"template_detail"));
    public static final class_9139<class_2540, S2CTemplateDetailPacket> CODEC = class_9139.method_56438((p, buf) -> {
        buf.method_10812(p.mobId());
        // The presence flag lets a null current template travel, and the decoder reads it back
        // before deciding whether a template follows.
        buf.method_52964(p.current() != null);
        if (p.current() != null) {
            p.current().writeToBuf((class_2540)buf);
        }
        // Defaults are written unconditionally, so they must not be null.
        p.defaults().writeToBuf((class_2540)buf);
    }, buf -> {
        class_2960 mobId = buf.method_10810();
        MobTemplate current = buf.readBoolean() ? MobTemplate.readFromBuf((class_2540)buf) : null;
        MobTemplate defaults = MobTemplate.readFromBuf((class_2540)buf);
        return new S2CTemplateDetailPacket(mobId, current, defaults);
    });

    public static void handle(S2CTemplateDetailPacket packet, ClientPlayNetworking.Context ctx) {
        // Execute defers the screen opening onto the client thread rather than the networking
        // thread.
        ctx.client().execute(() -> MobEditScreen.open(packet.mobId(), packet.current(), packet.defaults()));
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
