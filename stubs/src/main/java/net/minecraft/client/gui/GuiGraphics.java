// Stand-in for Minecraft's GuiGraphics: draws into the buffer source as text lines.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public void record(String kind, String what) {
        bufferSource.drawn.add(kind + " " + what);
    }

    public PoseStack m_280168_() { // pose
        return pose;
    }

    /**
     * Clips nothing in this stub; Minecraft's GuiGraphics pushes this rectangle as a scissor area
     * that cuts off drawing outside it until disableScissor pops it.
     */
    public void m_280588_(int x0, int y0, int x1, int y1) { // enableScissor
    }

    public void m_280618_() { // disableScissor
    }

    public void m_280262_() { // flush: this stand-in draws at once, so no batch waits
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { // drawString
        if (text == null) return 0;
        record("Text", "(" + x + "," + y + ") \"" + text + '"' + ((color & 0xFFFFFF) == 0xFFFFFF ? "" : String.format(" #%06X", color & 0xFFFFFF)));
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) { // drawString
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) { // drawString
        return m_280056_(font, text.getString(), x, y, color, true);
    }

    public void m_280509_(int x0, int y0, int x1, int y1, int color) { // fill
        record("Fill", "[" + x0 + "," + y0 + " " + (x1 - x0) + "x" + (y1 - y0) + "]");
    }
}
