/* Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** An open menu screen with a title. Opened with Minecraft.hostSetScreen. */
public class Screen {
    private final Component title;

    public Screen(Component title) { this.title = title; }

    /** Host: the title. */
    public Component hostTitle() { return title; }
    @Override public String toString() { return getClass().getSimpleName() + "[" + (title == null ? "" : title.getString()) + "]"; }
}
