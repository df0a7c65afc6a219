/* Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.model.geom;

/** Only named by BlockEntityWithoutLevelRenderer's constructor. */
public class EntityModelSet {}
