/* Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }
}
