/* Stand-in for Minecraft's net.minecraft.client.gui.components.LerpingBossEvent, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A boss bar shown on the client: name and progress (0..1). */
public class LerpingBossEvent {
    private Component name;
    private float progress;

    public LerpingBossEvent(Component name, float progress) { this.name = name; this.progress = progress; }

    public Component m_18861_() { return name; }

    /** Host: progress, and setters. */
    public float hostProgress() { return progress; }
    public void hostSetProgress(float progress) { this.progress = Math.max(0f, Math.min(1f, progress)); }
    public void hostSetName(Component name) { this.name = name; }
}
