/* Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is built with; nothing the mod reads. */
    class Context {
        public Context() {}
    }
}
