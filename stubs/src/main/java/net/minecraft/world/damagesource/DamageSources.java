/* Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources of a level. */
public class DamageSources {
    private final DamageSource genericKill = new DamageSource("genericKill", null, null, true);
    private final DamageSource generic = new DamageSource("generic", null, null, false);
    private final DamageSource fall = new DamageSource("fall", null, null, false);

    /** Host constructor (a level keeps one). */
    public DamageSources() {}

    public DamageSource m_287172_() { return genericKill; } // genericKill (what /kill uses; ignores invulnerability)

    public DamageSource generic() { return generic; }

    public DamageSource fall() { return fall; }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob, false); }

    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player, false); }
}
