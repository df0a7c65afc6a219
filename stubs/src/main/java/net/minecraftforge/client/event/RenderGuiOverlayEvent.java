/* Stand-in for Forge's net.minecraftforge.client.event.RenderGuiOverlayEvent, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiOverlayEvent extends Event {
    private final Window window;
    private final GuiGraphics guiGraphics;
    private final float partialTick;
    private final ResourceLocation overlay;

    protected RenderGuiOverlayEvent(Window window, GuiGraphics guiGraphics, float partialTick, ResourceLocation overlay) {
        this.window = window; this.guiGraphics = guiGraphics; this.partialTick = partialTick; this.overlay = overlay;
    }

    public Window getWindow() { return window; }
    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    public float getPartialTick() { return partialTick; }
    /** Host: the id of the HUD overlay (e.g. minecraft:hotbar). */
    public ResourceLocation hostOverlayId() { return overlay; }

    /** Before one HUD overlay is drawn; canceling skips it. */
    @Cancelable
    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(Window window, GuiGraphics guiGraphics, float partialTick, ResourceLocation overlay) { super(window, guiGraphics, partialTick, overlay); }
    }
}
