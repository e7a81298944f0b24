// Stand-in for Minecraft's MultiBufferSource: its BufferSource keeps, as text lines, what was drawn into it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public final List<String> drawn = new ArrayList<>();
    }
}
