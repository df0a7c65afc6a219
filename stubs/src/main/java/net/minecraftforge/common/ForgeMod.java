/* Stand-in for Forge's net.minecraftforge.common.ForgeMod, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    /** Forge's swim speed attribute (base 1.0); living entities get it with their default attributes. */
    public static final RegistryObject<Attribute> SWIM_SPEED = RegistryObject.hostOf(
            new ResourceLocation("forge", "swim_speed"),
            new RangedAttribute("forge.swim_speed", 1.0D, 0.0D, 1024.0D));
}
