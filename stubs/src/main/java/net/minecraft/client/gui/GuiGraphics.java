/* Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

/** Draws the GUI in GUI pixels; here it keeps each draw as a line of text. */
public class GuiGraphics {
    private final int width, height;
    private final List<String> ops = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) { this.width = guiWidth; this.height = guiHeight; }

    public int m_280182_() { return width; }
    public int m_280206_() { return height; }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
        ops.add("blit " + texture + " at " + x + "," + y + " uv " + u + "," + v + " size " + w + "x" + h);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        ops.add(String.format("fill %d,%d..%d,%d #%08X", Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), argb));
    }

    /** Host: note something the game itself drew (an overlay, a boss bar, a screen). */
    public void hostNote(String what) { ops.add(what); }
    /** Host: everything drawn, in order. */
    public List<String> hostOps() { return Collections.unmodifiableList(ops); }
}
