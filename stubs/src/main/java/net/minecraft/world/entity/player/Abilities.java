/* Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.player;

/** What a player's game mode allows. */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean f_35937_; // instabuild (creative: blocks and items are not used up)
    public boolean mayBuild = true;

    @Override public String toString() {
        return "Abilities{invulnerable=" + invulnerable + ", mayfly=" + mayfly + ", instabuild=" + f_35937_ + ", mayBuild=" + mayBuild + "}";
    }
}
