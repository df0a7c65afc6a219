/* Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

/** What caused a piece of damage: a kind (msgId), the attacker, and whether it ignores invulnerability. */
public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;
    private final boolean bypassesInvulnerability;

    /** Host constructor. */
    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    @Nullable public Entity m_7639_() { return causingEntity; } // getEntity

    @Nullable public Entity getDirectEntity() { return directEntity; }

    public String getMsgId() { return msgId; }

    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }

    @Override public String toString() { return "DamageSource (" + msgId + (causingEntity != null ? " by " + causingEntity : "") + ")"; }
}
