/* Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** How a template is placed; the mod uses the defaults (no rotation, no mirror). */
public class StructurePlaceSettings {
    public StructurePlaceSettings() {}
}
