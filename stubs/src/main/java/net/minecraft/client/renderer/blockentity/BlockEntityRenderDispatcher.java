/* Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer.blockentity;

/** Only named by BlockEntityWithoutLevelRenderer's constructor. */
public class BlockEntityRenderDispatcher {}
