/* Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.item;

/** Where an item is shown (an item display entity uses NONE unless told otherwise). */
public enum ItemDisplayContext { NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED }
