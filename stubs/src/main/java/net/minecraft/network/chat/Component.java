// Stand-in for Minecraft's Component: chat and GUI text.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    static MutableComponent m_237115_(String key) { // translatable
        return new MutableComponent(key, null, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) { // translatable
        return new MutableComponent(key, null, args);
    }

    static MutableComponent m_237113_(String text) { // literal
        return new MutableComponent(null, text, new Object[0]);
    }
}
