/* Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level;

/** A server-side world the mod writes to (spawn rules, structure placement). */
public interface ServerLevelAccessor extends LevelAccessor {
}
