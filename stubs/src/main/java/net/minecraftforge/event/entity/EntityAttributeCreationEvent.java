/* Stand-in for Forge's net.minecraftforge.event.entity.EntityAttributeCreationEvent, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus after registration; each put sets a living type's default attributes. */
public class EntityAttributeCreationEvent extends Event {
    public EntityAttributeCreationEvent() {}

    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        if (type == null) throw new NullPointerException("EntityAttributeCreationEvent.put with a null entity type");
        DefaultAttributes.put(type, supplier);
    }
}
