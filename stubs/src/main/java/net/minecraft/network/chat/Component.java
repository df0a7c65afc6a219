/* Stand-in for Minecraft's net.minecraft.network.chat.Component, written for this project from the mod's calls; not the real code. */
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** A piece of chat text: literal text or a translation key. */
public interface Component extends Message {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, false); } // literal
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, true); }    // translatable
}
