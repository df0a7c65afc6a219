/* Stand-in for Blaze3D's com.mojang.blaze3d.platform.Window, written for this project from the mod's calls; not the real code. */
package com.mojang.blaze3d.platform;

/** Framebuffer size only; no OS window. */
public class Window {
    private int width, height;

    public Window(int width, int height) { hostResize(width, height); }

    public int m_85441_() { return width; }
    public int m_85442_() { return height; }

    /** Host: change the size. */
    public void hostResize(int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("window size " + width + "x" + height);
        this.width = width; this.height = height;
    }

    /** Host: automatic GUI scale, the largest whole scale that leaves at least 320x240 GUI pixels. */
    public int hostGuiScale() {
        int s = 1;
        while (width / (s + 1) >= 320 && height / (s + 1) >= 240) s++;
        return s;
    }
}
