/* Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who is asking for a collision shape. */
public interface CollisionContext {
    /** Host: the context of no entity. */
    static CollisionContext hostEmpty() { return EntityCollisionContext.EMPTY; }

    /** Host: the context of the entity (the empty context for null). */
    static CollisionContext hostOf(Entity entity) {
        return entity == null ? EntityCollisionContext.EMPTY : new EntityCollisionContext(entity);
    }
}
