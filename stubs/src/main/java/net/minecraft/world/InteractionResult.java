/* Stand-in for Minecraft's net.minecraft.world.InteractionResult, written for this project from the mod's calls; not the real code. */
package net.minecraft.world;

/** The outcome of using an item or interacting. */
public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    /** Host: true for the results that mean the action happened. */
    public boolean hostConsumesAction() { return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL; }
}
