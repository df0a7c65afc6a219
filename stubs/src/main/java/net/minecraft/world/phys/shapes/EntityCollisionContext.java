/* Stand-in for Minecraft's net.minecraft.world.phys.shapes.EntityCollisionContext, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final EntityCollisionContext EMPTY = new EntityCollisionContext(null);

    private final Entity entity;

    /** Host: a context for the entity (null for none). */
    public EntityCollisionContext(Entity entity) { this.entity = entity; }

    public Entity m_193113_() { return entity; } // getEntity (nullable)
}
