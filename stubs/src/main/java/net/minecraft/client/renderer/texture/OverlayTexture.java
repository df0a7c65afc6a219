/* Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer.texture;

/** Packs the overlay texture coordinates: u (white flash, 0..15) in the low 16 bits, v (3 = hurt red, 10 = none) in the high. */
public class OverlayTexture {
    public static final int f_118083_ = m_118093_(0, 10);

    public static int m_118088_(float whiteFlash) { return (int) (whiteFlash * 15.0F); }
    public static int m_118096_(boolean hurt) { return hurt ? 3 : 10; }
    public static int m_118093_(int u, int v) { return u | v << 16; }
}
