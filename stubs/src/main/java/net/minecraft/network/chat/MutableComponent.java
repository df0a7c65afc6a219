/* Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent, written for this project from the mod's calls; not the real code. */
package net.minecraft.network.chat;

/**
 * Chat text. getString() gives the literal text; a translatable component gives its key
 * (the host loads no language files, and the game itself shows the key when a translation is missing).
 */
public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;

    MutableComponent(String text, boolean translatable) {
        this.text = java.util.Objects.requireNonNull(text);
        this.translatable = translatable;
    }

    @Override public String getString() { return text; }

    /** Host: true when this is a translation key rather than literal text. */
    public boolean hostIsTranslatable() { return translatable; }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.text.equals(text) && c.translatable == translatable;
    }
    @Override public int hashCode() { return text.hashCode() * 31 + (translatable ? 1 : 0); }
    @Override public String toString() { return translatable ? "translation{key='" + text + "'}" : "literal{" + text + "}"; }
}
